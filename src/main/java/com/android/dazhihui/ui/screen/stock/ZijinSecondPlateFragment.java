package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * The 资金 page of a self-stock second-level screen, for the market given as "market_vo".
 */
public class ZijinSecondPlateFragment extends MarketBaseFragment {
    public ZijinSecondPlateFragment() {
        super("资金");
    }

    public static ZijinSecondPlateFragment newInstance(Bundle bundle) {
        ZijinSecondPlateFragment fragment = new ZijinSecondPlateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
