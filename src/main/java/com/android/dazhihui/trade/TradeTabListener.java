/*
 * A tap on the bound view switches the login screen to trade mode through selectTradeMode.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeTabListener implements View.OnClickListener {
    private final TradeLogin login;

    TradeTabListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.selectTradeMode();
    }
}
