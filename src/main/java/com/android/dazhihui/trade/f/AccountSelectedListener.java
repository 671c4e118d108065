/*
 * Listens to the shareholder account spinner of MarEntrust2 and asks the entrust figures again
 * through requestEntrustInfo, but only when a code is already entered.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** Another shareholder account asks the figures again for the code entered. */
class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
    private final MarEntrust2 entrust;

    AccountSelectedListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A code of six characters counts as complete, the same length CodeTextWatcher looks up.
        if (entrust.codeEdit.getText().length() == 6) {
            entrust.requestEntrustInfo();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
