package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 板块 market page.
 */
public class MarketPlateFragment extends MarketBaseFragment {
    public MarketPlateFragment() {
        super("板块");
    }
}
