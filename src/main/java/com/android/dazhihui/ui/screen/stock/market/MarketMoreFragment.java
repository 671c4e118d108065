package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 更多 market page.
 */
public class MarketMoreFragment extends MarketBaseFragment {
    public MarketMoreFragment() {
        super("更多");
    }
}
