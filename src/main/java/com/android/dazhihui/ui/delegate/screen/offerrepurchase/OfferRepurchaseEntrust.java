package com.android.dazhihui.ui.delegate.screen.offerrepurchase;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 要约回购委托（入口 32011）。
 */
public class OfferRepurchaseEntrust extends EntrustTargetScreen {
}
