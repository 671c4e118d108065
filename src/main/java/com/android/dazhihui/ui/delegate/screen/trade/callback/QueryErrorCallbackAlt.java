/*
 * Response callback in the third configure slot of the 11104 request in create: it keeps that
 * call's showLoading flag and passes it with the error to onRetryFailure, which also shows a null
 * result.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class QueryErrorCallbackAlt implements ResponseCallback {
    private final BatchQueryPresenter owner;
    private final boolean showLoading;
    private QueryErrorCallbackAlt(BatchQueryPresenter owner, boolean showLoading) {
        this.owner = owner;
        this.showLoading = showLoading;
    }
    public static ResponseCallback create(BatchQueryPresenter owner, boolean showLoading) {
        return new QueryErrorCallbackAlt(owner, showLoading);
    }
    @Override public void onResponse(RequestError error) { owner.onRetryFailure(showLoading, error); }
}
