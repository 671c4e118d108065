package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * ETF 单一市场申购赎回（入口 31801）。
 */
public class ETFFundMenu extends EntrustTargetScreen {
}
