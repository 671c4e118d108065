package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.ui.delegate.screen.trade.TradeMenuGpNew;

/**
 * The menu of the options account: its login state (the build holds no option order screens).
 */
public class StockOptionsMenu extends TradeMenuGpNew {

    @Override
    protected int getKind() {
        return 2;
    }

    @Override
    protected String[] getEntries() {
        return new String[0];
    }
}
