/*
 * The confirm button finishes the login screen it was built with.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** A failed handshake leaves the login screen. */
class WarningConfirmListener implements DialogInterface.OnClickListener {
    private final TradeLogin login;

    WarningConfirmListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        login.finish();
    }
}
