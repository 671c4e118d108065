package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 美股 market page.
 */
public class MarketUSFragment extends MarketBaseFragment {
    public MarketUSFragment() {
        super("美股");
    }
}
