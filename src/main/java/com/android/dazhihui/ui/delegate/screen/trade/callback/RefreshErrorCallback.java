/*
 * Built only through create, which exposes it as an ErrorCallback; its only state is the final
 * TradeRequestSender owner, and it passes each error on without looking at it.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Error callback that passes each request error to the owner's onHoldingsFailed.
 */
final class RefreshErrorCallback implements ErrorCallback {
    private final TradeRequestSender owner;
    private RefreshErrorCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender owner) {
        return new RefreshErrorCallback(owner);
    }
    @Override public void onError(RequestError error) { owner.onHoldingsFailed(error); }
}
