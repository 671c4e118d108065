package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 港股 market page.
 */
public class MarketHKFragment extends MarketBaseFragment {
    public MarketHKFragment() {
        super("港股");
    }
}
