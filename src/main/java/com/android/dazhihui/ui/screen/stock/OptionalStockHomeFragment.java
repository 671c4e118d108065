package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The self-selected stocks page inside a market pager.
 */
public class OptionalStockHomeFragment extends BaseFragment {
    public void refreshStocks() {
        refresh();
    }
}
