package com.android.dazhihui.ui.delegate.screen.newstock;

/**
 * 中签放弃: the issues of the account's subscriptions (argument "category").
 */
public class NewStockGiveup extends NewStockQueryFragment {
}
