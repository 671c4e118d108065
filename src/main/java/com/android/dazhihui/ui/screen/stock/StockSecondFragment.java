package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * The 行情 page of a self-stock second-level screen, for the market given as "market_vo".
 */
public class StockSecondFragment extends MarketBaseFragment {
    public StockSecondFragment() {
        super("行情");
    }

    public static StockSecondFragment newInstance(Bundle bundle) {
        StockSecondFragment fragment = new StockSecondFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
