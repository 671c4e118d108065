/*
 * Lists the market passed in the bundle; without one, it asks by the name 市场列表.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

/**
 * The list page of the market given as "market_vo".
 */
public class MarketListScreenFragment extends MarketBaseFragment {
    public MarketListScreenFragment() {
        super("市场列表");
    }

    public static MarketListScreenFragment newInstance(Bundle bundle) {
        MarketListScreenFragment fragment = new MarketListScreenFragment();
        fragment.setArguments(bundle);
        // The bundle is also handed to setBundle, which the other newInstance factories shown do
        // not call.
        fragment.setBundle(bundle);
        return fragment;
    }
}
