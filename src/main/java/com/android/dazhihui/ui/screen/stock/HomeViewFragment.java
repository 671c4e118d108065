package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * A home content page inside a market pager.
 */
public class HomeViewFragment extends BaseFragment {
    public void refreshData() {
        refresh();
    }
}
