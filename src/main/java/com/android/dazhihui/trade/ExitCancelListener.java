/*
 * A dialog button that only closes its dialog; the TradeMenu passed in is not kept.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    ExitCancelListener(TradeMenu menu) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
