package com.android.dazhihui.ui.screen.stock.market;

/**
 * The self-selected stocks page of a self-stock second-level screen; menuType names the screen
 * (101 行情, 106 DDE, 107 资金, 1006 财务).
 */
public class SelfStockMoreListFragment extends MarketBaseFragment {
    public int menuType;

    public SelfStockMoreListFragment() {
        super("自选");
    }

    @Override
    protected String describe() {
        return super.describe() + " " + menuType;
    }
}
