package com.android.dazhihui.ui.delegate.screen;

/**
 * 基金交易（入口 31200）。
 */
public class FundActivity extends EntrustTargetScreen {
}
