package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.ErrorListener;

/**
 * Error listener that passes the failed Response, with its presenter, unchanged to the static
 * deliverErrorResponse bridge.
 */
final class ErrorResponseDelegate implements ErrorListener {
    private final EntrustPresenterImpl owner;

    private ErrorResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorListener create(EntrustPresenterImpl presenter) {
        return new ErrorResponseDelegate(presenter);
    }

    @Override
    public void onError(Response response) {
        EntrustPresenterImpl.deliverErrorResponse(this.owner, response);
    }
}
