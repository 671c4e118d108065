package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * The DDE page of a self-stock second-level screen, for the market given as "market_vo".
 */
public class DDESecondFragment extends MarketBaseFragment {
    public DDESecondFragment() {
        super("DDE");
    }

    public static DDESecondFragment newInstance(Bundle bundle) {
        DDESecondFragment fragment = new DDESecondFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
