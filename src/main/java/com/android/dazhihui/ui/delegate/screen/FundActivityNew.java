package com.android.dazhihui.ui.delegate.screen;

/**
 * 基金交易，新版（入口 31200）。
 */
public class FundActivityNew extends EntrustTargetScreen {
}
