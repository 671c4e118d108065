package com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * A warning-message page that a tab host may carry; it is shown through BaseFragment.show() when its tab is selected.
 */
public class WarnFragment extends BaseFragment {
}
