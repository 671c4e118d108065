package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 港美 market page.
 */
public class MarketUSHKFragment extends MarketBaseFragment {
    public MarketUSHKFragment() {
        super("港美");
    }
}
