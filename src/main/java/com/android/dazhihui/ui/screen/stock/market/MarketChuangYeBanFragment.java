/*
 * Lists the 创业板 market through the shared market page, by name.
 */
package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 创业板 market page.
 */
public class MarketChuangYeBanFragment extends MarketBaseFragment {
    public MarketChuangYeBanFragment() {
        super("创业板");
    }
}
