/*
 * Collects the account kind, the fund account and the password, then hands them to the
 * TradeController singleton with this screen as listener, showing the loading dialog until a
 * callback arrives. The intent extras choose the preselected kind button and, unless clearaccount
 * is set, prefill the account. Success sets the static reloginRequired flag and closes the screen.
 * Failure shows the controller's stored message. Both static flags outlive the screen.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The trade login: account kind, fund account and password. Extras: type / entrust_mode (the kind),
 * account (prefilled unless clearaccount).
 */
public class TradeLogin extends DelegateBaseActivity implements TradeController.LoginListener, DzhHeader.TitleListener {
    /** A login made here changed the session; the trade tab switches to it when it resumes. */
    public static boolean reloginRequired;
    /** The login was asked with the account cleared: the user must type it again. */
    public static boolean forceLogin;
    /**
     * A button's position in this array is the kind number sent in Account: init maps a kind to a
     * button, and login maps the checked button back to its position.
     */
    private static final int[] KIND_BUTTONS = {R.id.rb_normal, R.id.rb_margin, R.id.rb_option};

    private RadioGroup kindGroup;
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_login);
        ((DzhHeader) findViewById(R.id.trade_login_header)).setup(this, this);
        kindGroup = (RadioGroup) findViewById(R.id.rg_kind);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // "type" wins over "entrust_mode"; with neither present the kind is 0.
        int kind = extras.getInt("type", extras.getInt("entrust_mode", 0));
        // Clamping keeps the index inside the array: kind 5 selects position 2, and kind -1
        // selects position 0.
        kindGroup.check(KIND_BUTTONS[Math.max(0, Math.min(kind, 2))]);
        // Static, so it keeps the value from the most recently opened login screen for any other
        // code that reads it.
        forceLogin = extras.getBoolean("clearaccount", false);
        if (!forceLogin) {
            accountEdit.setText(extras.getString("account", ""));
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces typed in the password are
        // kept.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showShortToast("请输入资金账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("请输入交易密码");
            return;
        }
        // If no button is checked, nothing matches and the kind stays 0; the ids are distinct, so
        // at most one position matches.
        int kind = 0;
        for (int i = 0; i < KIND_BUTTONS.length; i++) {
            if (kindGroup.getCheckedRadioButtonId() == KIND_BUTTONS[i]) {
                kind = i;
            }
        }
        // The dialog is dismissed only in the two callbacks, so the controller has to call one of
        // them or the dialog stays up.
        getLoadingDialog().show();
        TradeController.getInstance().login(this, new Account(account, password, kind));
    }

    @Override
    public void onLoginSuccess() {
        getLoadingDialog().dismiss();
        // Set before finish so that the trade tab finds it set when it resumes.
        reloginRequired = true;
        finish();
    }

    @Override
    public void onLoginError(TradeController.LoginError error) {
        getLoadingDialog().dismiss();
        // The error argument is not read; the text shown is whatever message the controller last
        // stored.
        promptTrade(TradeController.getInstance().getMessage());
    }

    @Override
    public void onSuccessDismiss() {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = "交易登录";
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
