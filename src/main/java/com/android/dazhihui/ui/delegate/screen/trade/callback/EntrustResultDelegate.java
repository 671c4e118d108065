package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Finish listener for the field-based submitEntrust path. It passes the Response to
 * onEntrustFailed, which reports an entrust failure.
 */
final class EntrustResultDelegate implements ErrorCallback {
    private final TradeRequestSender owner;

    private EntrustResultDelegate(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender sender) {
        return new EntrustResultDelegate(sender);
    }

    @Override
    public void onError(RequestError response) {
        this.owner.onEntrustFailed(response);
    }
}
