package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** Leaving trade logs out and closes the menu. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final TradeMenu menu;

    ExitConfirmListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeMenu.logout();
        menu.finish();
    }
}
