/*
 * Response callback that forwards the RequestError, with the presenter captured by create, to the
 * static EntrustPresenterImpl.deliverFinishResponse instead of calling an instance method on the
 * presenter.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class FinishResponseDelegate implements ResponseCallback {
    private final EntrustPresenterImpl owner;

    private FinishResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl presenter) {
        return new FinishResponseDelegate(presenter);
    }

    @Override
    public void onResponse(RequestError response) {
        EntrustPresenterImpl.deliverFinishResponse(this.owner, response);
    }
}
