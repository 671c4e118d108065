package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

/** Once the user types another account than the one passed in, the typed one is sent. */
class AccountTextWatcher implements TextWatcher {
    private final TradeLogin login;

    AccountTextWatcher(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (login.accountNumber != null && !login.accountNumber.equals(s.toString())) {
            login.accountNumber = null;
        }
    }
}
