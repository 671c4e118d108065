/*
 * The sign button of the agreement dialog asks TradeMenu to query the account for board "1".
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** 签署 signs the 退市整理板 agreement (board "1"). */
class SignListener implements DialogInterface.OnClickListener {
    private final TradeMenu menu;

    SignListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "1" is the board code; the 风险警示板 entry uses "2" for the same call.
        menu.queryAccount("1");
    }
}
