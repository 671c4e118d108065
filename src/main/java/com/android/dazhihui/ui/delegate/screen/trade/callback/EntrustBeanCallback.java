package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.EntrustBean;

/**
 * Result listener for the field-based submitEntrust path. It casts to EntrustBean and calls the
 * private showEntrustResult through its bridge.
 */
final class EntrustBeanCallback implements ResultListener {
    private final TradeRequestSender owner;

    private EntrustBeanCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender sender) {
        return new EntrustBeanCallback(sender);
    }

    @Override
    public void onResult(Object obj) {
        TradeRequestSender.invokeShowEntrustResult(this.owner, (EntrustBean) obj);
    }
}
