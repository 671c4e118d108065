package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 三板 market page.
 */
public class MarketThreeBanFragment extends MarketBaseFragment {
    public MarketThreeBanFragment() {
        super("三板");
    }
}
