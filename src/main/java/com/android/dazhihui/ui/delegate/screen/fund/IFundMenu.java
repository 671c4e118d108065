package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 场内基金菜单：ETF 申购赎回、认购、申购（入口 31300-31302）。
 */
public class IFundMenu extends EntrustTargetScreen {
}
