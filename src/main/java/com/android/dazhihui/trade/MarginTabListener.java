/*
 * A tap on the bound view switches the login screen to margin mode through selectMarginMode.
 */
package com.android.dazhihui.trade;

import android.view.View;

class MarginTabListener implements View.OnClickListener {
    private final TradeLogin login;

    MarginTabListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.selectMarginMode();
    }
}
