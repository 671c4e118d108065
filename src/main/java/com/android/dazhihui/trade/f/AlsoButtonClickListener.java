/*
 * Opens a SimpleScreen for picking the contract of this repayment, passing it a fixed title and
 * MarEntrust2's tradingMode under the key margin_trading_mark.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.SimpleScreen;

/** Opens the contract choice for this repayment. */
class AlsoButtonClickListener implements View.OnClickListener {
    private final MarEntrust2 entrust;

    AlsoButtonClickListener(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("title", "选择合约编号");
        extras.putInt("margin_trading_mark", entrust.tradingMode);
        entrust.startScreenWithExtras(SimpleScreen.class, extras);
    }
}
