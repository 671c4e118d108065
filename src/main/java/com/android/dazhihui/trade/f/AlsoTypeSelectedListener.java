/*
 * Switches MarEntrust2 between its two repayment types as the repay-type spinner changes. Every
 * position other than 0 counts as contract repayment, which fits two-entry lists such as
 * moneyRepayTypes and stockRepayTypes.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** Position 0 repays directly, 1 repays a chosen contract. */
class AlsoTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final MarEntrust2 entrust;

    AlsoTypeSelectedListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            MarEntrust2.selectDirectRepay(entrust);
        } else {
            MarEntrust2.selectContractRepay(entrust);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
