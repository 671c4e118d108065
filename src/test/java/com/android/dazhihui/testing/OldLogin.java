package com.android.dazhihui.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.trade.TradeLogin;
import com.guoshengzq.dzh.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the older trade login screen against the stand-in. */
public final class OldLogin {
    private OldLogin() {
    }

    /** Starts the login screen and waits for the account types; margin picks the 融资融券 tab. */
    public static TradeLogin open(Intent intent, boolean margin) {
        StandIn.start();
        TradeLogin login = Robolectric.buildActivity(TradeLogin.class, intent.putExtra("login_state", 0)).setup().get();
        Spinner types = (Spinner) login.findViewById(R.id.account_type);
        Ui.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        if (margin) {
            login.findViewById(R.id.margin).performClick();
        }
        return login;
    }

    /** Picks the branch (index in the branch list), types account, password and the shown code. */
    public static void fill(TradeLogin login, int depart, String account, String password) {
        login.findViewById(R.id.depart).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(depart);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        ((EditText) login.findViewById(R.id.verify_edit)).setText(((TextView) login.findViewById(R.id.verify_text)).getText());
    }

    /** Logs in and returns the screen the login opened. */
    public static Intent login(String account, String password, int depart, boolean margin) {
        TradeLogin login = open(new Intent(), margin);
        fill(login, depart, account, password);
        login.findViewById(R.id.login).performClick();
        Ui.waitUntil(login::isFinishing);
        return shadowOf((Activity) login).getNextStartedActivity();
    }
}
