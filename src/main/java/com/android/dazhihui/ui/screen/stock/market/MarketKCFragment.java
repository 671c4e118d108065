package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 科创板 market page.
 */
public class MarketKCFragment extends MarketBaseFragment {
    public MarketKCFragment() {
        super("科创板");
    }
}
