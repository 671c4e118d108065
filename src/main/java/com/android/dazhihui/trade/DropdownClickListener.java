/*
 * A tap on the bound view opens the login screen's saved-account popup through its
 * AccountDropdown.
 */
package com.android.dazhihui.trade;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
    private final TradeLogin login;

    DropdownClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.accountDropdown.show();
    }
}
