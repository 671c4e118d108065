/*
 * Error callback that forwards the RequestError, with the presenter captured by create, to the
 * static EntrustPresenterImpl.deliverErrorResponse instead of calling an instance method on the
 * presenter.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

final class ErrorResponseDelegate implements ErrorCallback {
    private final EntrustPresenterImpl owner;

    private ErrorResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorCallback create(EntrustPresenterImpl presenter) {
        return new ErrorResponseDelegate(presenter);
    }

    @Override
    public void onError(RequestError response) {
        EntrustPresenterImpl.deliverErrorResponse(this.owner, response);
    }
}
