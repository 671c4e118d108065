package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The fund query of its argument "category" (function id).
 */
public class FundTransfer extends TradeQueryFragment {
}
