package com.android.dazhihui.ui.delegate.screen.cashbao;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 现金保资金保留额度设置（入口 32001）。
 */
public class CashBaoEntrust extends EntrustTargetScreen {
}
