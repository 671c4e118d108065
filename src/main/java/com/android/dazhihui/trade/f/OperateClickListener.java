/*
 * Action button handler: opens the confirmation through MarEntrust2.showConfirmDialog instead of
 * sending the order directly.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

class OperateClickListener implements View.OnClickListener {
    private final MarEntrust2 entrust;

    OperateClickListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        MarEntrust2.showConfirmDialog(entrust);
    }
}
