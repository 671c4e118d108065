package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * 基金赎回: the fund shares of argument "category" (function id). It has no inner steps, so the
 * back key is the host's.
 */
public class FundAtone extends TradeQueryFragment {

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
