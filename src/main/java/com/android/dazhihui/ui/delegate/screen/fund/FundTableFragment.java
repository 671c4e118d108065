package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;

/**
 * A fund query table (argument "category", the function id), shown as a table or as cards.
 */
public class FundTableFragment extends TradeQueryFragment {

    public void changeHeaderStyle(HeaderStyle style) {
        setDisplayMode(style);
    }
}
