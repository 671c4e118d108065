/*
 * Asks MarEntrust2 for the entrust figures again on every currency selection. Unlike
 * AccountSelectedListener, it does not first check that a six-character code is entered.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The amounts due and available are asked for the currency picked. */
class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {
    private final MarEntrust2 entrust;

    CurrencySelectedListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        entrust.requestEntrustInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
