/*
 * Its only state is the final TradeRequestSender owner, and it is built only through the static
 * create factory, which returns it as an ErrorCallback; it neither inspects nor changes the error
 * it passes on.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

/**
 * Error callback that forwards every request error to the owner's deliverCancelQueryFailure.
 */
final class ShowErrorCallback implements ErrorCallback {
    private final TradeRequestSender owner;
    private ShowErrorCallback(TradeRequestSender owner) { this.owner = owner; }
    public static ErrorCallback create(TradeRequestSender owner) {
        return new ShowErrorCallback(owner);
    }
    @Override public void onError(RequestError error) { owner.deliverCancelQueryFailure(error); }
}
