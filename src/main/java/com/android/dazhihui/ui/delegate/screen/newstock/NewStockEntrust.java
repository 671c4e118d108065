package com.android.dazhihui.ui.delegate.screen.newstock;

/**
 * 新股申购: today's new issues the account can subscribe to (argument "category", 12924 or
 * 12938 for a margin account).
 */
public class NewStockEntrust extends NewStockQueryFragment {
}
