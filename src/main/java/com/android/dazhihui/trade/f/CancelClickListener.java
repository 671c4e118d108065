/*
 * Dialog button handler that only dismisses the dialog; the MarEntrust2 passed in is not kept.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(MarEntrust2 entrust) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
