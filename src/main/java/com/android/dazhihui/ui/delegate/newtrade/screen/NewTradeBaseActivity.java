package com.android.dazhihui.ui.delegate.newtrade.screen;

import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * Base of the advisor (newtrade) screens.
 */
public class NewTradeBaseActivity extends BaseActivity {
}
