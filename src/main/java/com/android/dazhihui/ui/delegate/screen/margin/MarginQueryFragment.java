package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The paged table of one margin query (argument "category", the function id).
 */
public class MarginQueryFragment extends TradeQueryFragment {
}
