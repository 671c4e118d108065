package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.CapitalHoldNewFragment;

/**
 * The margin account's holdings table.
 */
public class MarginCapitalHoldNewFragment extends CapitalHoldNewFragment {
}
