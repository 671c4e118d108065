/*
 * Cancelling the dialog, by Back or by a touch outside it, finishes the login screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class WarningCancelListener implements DialogInterface.OnCancelListener {
    private final TradeLogin login;

    WarningCancelListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        login.finish();
    }
}
