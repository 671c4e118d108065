package com.android.dazhihui.ui.delegate.screen.offerrepurchase;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 要约回购委托，新版（入口 32011，券商 8647/8621）。
 */
public class OfferRepurchaseEntrustNew extends EntrustTargetScreen {
}
