package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

/**
 * Error listener that passes the failed Response, with its presenter, unchanged to the static
 * deliverErrorResponse bridge.
 */
final class ErrorResponseDelegate implements ResponseCallback {
    private final EntrustPresenterImpl owner;

    private ErrorResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl presenter) {
        return new ErrorResponseDelegate(presenter);
    }

    @Override
    public void onResponse(RequestError response) {
        EntrustPresenterImpl.deliverErrorResponse(this.owner, response);
    }
}
