/*
 * Stores the 保护帐号 check state and switches the account field between plain and password input.
 */
package com.android.dazhihui.trade;

import android.text.InputType;
import android.widget.CompoundButton;

/** 保护帐号 hides the account digits. */
class ProtectAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TradeLogin login;

    ProtectAccountCheckListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The static flag is also read when the account drop-down is shown, to mask the saved
        // accounts.
        TradeLogin.protectAccount = checked;
        login.accountInput.setInputType(checked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
    }
}
