/*
 * Refresh button handler: each tap sends requestEntrustInfo again, with no check of the code
 * field's length.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** 刷新 asks the amounts again. */
class ExtraClickListener implements View.OnClickListener {
    private final MarEntrust2 entrust;

    ExtraClickListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        entrust.requestEntrustInfo();
    }
}
