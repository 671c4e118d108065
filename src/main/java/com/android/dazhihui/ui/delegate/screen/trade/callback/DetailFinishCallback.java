package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Registered as an error callback, but it forwards the error to onBuyFailed.
 */
final class DetailFinishCallback implements ErrorCallback {
    private final TradeRequestSender owner;
    private DetailFinishCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender owner) {
        return new DetailFinishCallback(owner);
    }
    @Override public void onError(RequestError error) { owner.onBuyFailed(error); }
}
