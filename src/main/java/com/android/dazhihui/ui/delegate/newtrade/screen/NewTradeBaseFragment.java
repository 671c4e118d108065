package com.android.dazhihui.ui.delegate.newtrade.screen;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * Base of the advisor (newtrade) pages.
 */
public class NewTradeBaseFragment extends BaseFragment {
}
