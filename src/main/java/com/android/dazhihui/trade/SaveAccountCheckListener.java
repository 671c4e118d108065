/*
 * Keeps the check box's state in the static TradeLogin.saveAccount; the login passed in is not
 * kept.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

class SaveAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    SaveAccountCheckListener(TradeLogin login) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        TradeLogin.saveAccount = checked;
    }
}
