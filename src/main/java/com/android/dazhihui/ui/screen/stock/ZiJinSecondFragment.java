package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * The 资金 page of a self-stock second-level screen, for the market given as "market_vo".
 */
public class ZiJinSecondFragment extends MarketBaseFragment {
    public static final String KEY_TYPE = "zijin_type";
    public static final int TYPE_STOCK = 1;

    public ZiJinSecondFragment() {
        super("资金");
    }

    public static ZiJinSecondFragment newInstance(Bundle bundle) {
        ZiJinSecondFragment fragment = new ZiJinSecondFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
