package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 指数 market page.
 */
public class MarketIndexFragment extends MarketBaseFragment {
    public MarketIndexFragment() {
        super("指数");
    }
}
