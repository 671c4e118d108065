package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.EntrustBean;

/**
 * Result listener for the map-based submitEntrust path. It casts to EntrustBean and reaches the
 * private showMapEntrustResult through its bridge.
 */
final class CancelBeanCallback implements ResultListener {
    private final TradeRequestSender owner;

    private CancelBeanCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender sender) {
        return new CancelBeanCallback(sender);
    }

    @Override
    public void onResult(Object obj) {
        TradeRequestSender.invokeShowMapEntrustResult(this.owner, (EntrustBean) obj);
    }
}
