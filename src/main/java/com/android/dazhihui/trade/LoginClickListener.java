/*
 * A tap on the bound view runs TradeLogin.attemptLogin for the login screen it was built with.
 */
package com.android.dazhihui.trade;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    private final TradeLogin login;

    LoginClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        TradeLogin.attemptLogin(login);
    }
}
