/*
 * Passes the text of the chosen spinner item to TradeLogin.fillAccountPrefix, which sets the
 * account field's prefix.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/** Picking 上海A股/上海B股 puts the account prefix in the account field. */
class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
    private final TradeLogin login;

    AccountTypeSelectListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString is the value used, so the adapter's items must print as the type
        // labels.
        TradeLogin.fillAccountPrefix(login, parent.getItemAtPosition(position).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
