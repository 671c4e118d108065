package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Error callback that passes each request error on to the owner's onStatusFailed.
 */
final class StatusFinishCallback implements ErrorCallback {
    private final TradeRequestSender owner;
    private StatusFinishCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender owner) {
        return new StatusFinishCallback(owner);
    }
    @Override public void onError(RequestError error) { owner.onStatusFailed(error); }
}
