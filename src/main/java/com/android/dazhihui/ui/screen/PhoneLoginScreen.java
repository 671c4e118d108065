package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.widget.EditText;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.crypto.HashUtil;

/**
 * The user centre's login by phone number and password; closes once the user is logged in.
 */
public class PhoneLoginScreen extends BaseActivity {
    /** A login sent from this screen has not ended yet (the listener also hears the status as it is added). */
    private boolean loggingIn;
    private final LoginListener listener = status -> {
        if (status == LoginListener.LoginStatus.END_LOGIN && loggingIn) {
            loggingIn = false;
            if (UserManager.getInstance().isLogin()) {
                finish();
            } else {
                showShortToast("登录失败，请检查手机号和密码");
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.phone_login_screen);
        UserManager.getInstance().addLoginListener(listener);
        findViewById(R.id.login).setOnClickListener(v -> {
            String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.password)).getText().toString();
            loggingIn = true;
            UserManager.getInstance().setPhoneNumber(phone);
            UserManager.getInstance().setLogin(phone, HashUtil.hash(password));
        });
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeLoginListener(listener);
        super.onDestroy();
    }
}
