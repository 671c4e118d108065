package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The self-selected stocks home page.
 */
public class SelfStockHomeFragment extends BaseFragment {
}
