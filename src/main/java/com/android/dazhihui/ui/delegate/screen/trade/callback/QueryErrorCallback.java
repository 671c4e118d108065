/*
 * Error callback for the 11104 request in create: it keeps the showLoading flag of the create call
 * that built it and passes that flag with the error to onQueryFailure, which shows a null result.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

final class QueryErrorCallback implements ErrorCallback {
    private final BatchQueryPresenter owner;
    private final boolean showLoading;
    private QueryErrorCallback(BatchQueryPresenter owner, boolean showLoading) {
        this.owner = owner;
        this.showLoading = showLoading;
    }
    public static ErrorCallback create(BatchQueryPresenter owner, boolean showLoading) {
        return new QueryErrorCallback(owner, showLoading);
    }
    @Override public void onError(RequestError error) { owner.onQueryFailure(showLoading, error); }
}
