package com.android.dazhihui.ui.screen.stock.market;

/**
 * The 新三板 market page.
 */
public class MarketXinSanBanFragment extends MarketBaseFragment {
    public MarketXinSanBanFragment() {
        super("新三板");
    }
}
