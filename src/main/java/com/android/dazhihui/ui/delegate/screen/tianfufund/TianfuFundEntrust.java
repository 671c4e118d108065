package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 固定收益基金委托（入口 31901）。
 */
public class TianfuFundEntrust extends EntrustTargetScreen {
}
