/*
 * Clear button handler that only forwards the click to MarEntrust2.resetInput, where all of the
 * reset work is done.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    private final MarEntrust2 entrust;

    ClearClickListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        MarEntrust2.resetInput(entrust);
    }
}
