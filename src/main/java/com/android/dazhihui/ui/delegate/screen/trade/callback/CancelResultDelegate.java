package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Finish listener for the map-based submitEntrust path. It passes the Response to
 * onMapEntrustFailed, which reports an entrust failure.
 */
final class CancelResultDelegate implements ErrorCallback {
    private final TradeRequestSender owner;

    private CancelResultDelegate(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender sender) {
        return new CancelResultDelegate(sender);
    }

    @Override
    public void onError(RequestError response) {
        this.owner.onMapEntrustFailed(response);
    }
}
