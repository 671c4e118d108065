/*
 * Dialog button handler that sends the order through MarEntrust2.sendEntrust; the which argument
 * is not read, so any button it is attached to sends.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final MarEntrust2 entrust;

    ConfirmClickListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarEntrust2.sendEntrust(entrust);
    }
}
