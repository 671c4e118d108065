package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 全球 market page.
 */
public class MarketGlobalFragment extends MarketBaseFragment {
    public MarketGlobalFragment() {
        super("全球");
    }
}
