package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 沪深 market page.
 */
public class MarketHSFragment extends MarketBaseFragment {
    public MarketHSFragment() {
        super("沪深");
    }
}
