package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The fund query of its argument "category" (function id).
 */
public class FundAccountQueryFragment extends TradeQueryFragment {
}
