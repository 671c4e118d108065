/*
 * Watches the stock code field of MarEntrust2 after each edit. Exactly six characters send
 * requestContractInfo with that text, while any other length clears the shown stock figures.
 */
package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A full six-digit code is looked up; anything shorter clears the stock figures. */
class CodeTextWatcher implements TextWatcher {
    private final MarEntrust2 entrust;

    CodeTextWatcher(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is checked: an empty field or a seven-character paste both clear rather
        // than look up.
        if (s.length() == 6) {
            entrust.requestContractInfo(s.toString());
        } else {
            MarEntrust2.clearStockInfo(entrust);
        }
    }
}
