/*
 * Logs in from the password field's keyboard action.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action on the password field logs in. */
class PasswordActionListener implements TextView.OnEditorActionListener {
    private final TradeLogin login;

    PasswordActionListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any action id or key event, not only a specific IME action.
        TradeLogin.attemptLogin(login);
        // true consumes the action, so the keyboard's default handling does not also run.
        return true;
    }
}
