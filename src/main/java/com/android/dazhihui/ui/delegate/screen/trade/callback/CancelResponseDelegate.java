/*
 * Forwards a finished response's RequestError, with the presenter captured by create, to the
 * static EntrustPresenterImpl.deliverCancelResponse; the constructor is private, so instances come
 * only from create.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class CancelResponseDelegate implements ResponseCallback {
    private final EntrustPresenterImpl owner;

    private CancelResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl presenter) {
        return new CancelResponseDelegate(presenter);
    }

    @Override
    public void onResponse(RequestError response) {
        EntrustPresenterImpl.deliverCancelResponse(this.owner, response);
    }
}
