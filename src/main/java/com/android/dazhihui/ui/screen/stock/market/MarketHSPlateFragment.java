package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 综合 market page.
 */
public class MarketHSPlateFragment extends MarketBaseFragment {
    public MarketHSPlateFragment() {
        super("综合");
    }
}
