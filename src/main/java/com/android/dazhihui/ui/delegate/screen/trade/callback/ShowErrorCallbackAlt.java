/*
 * It has the same shape as ShowErrorCallback: a private constructor, a static create that returns
 * it as an ErrorCallback, and the owning TradeRequestSender as its only state; each error is
 * passed on without inspection.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Error callback that routes errors to deliverCancelFailure rather than
 * deliverCancelQueryFailure, unlike ShowErrorCallback.
 */
final class ShowErrorCallbackAlt implements ErrorCallback {
    private final TradeRequestSender owner;
    private ShowErrorCallbackAlt(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender owner) {
        return new ShowErrorCallbackAlt(owner);
    }
    @Override public void onError(RequestError error) { owner.deliverCancelFailure(error); }
}
