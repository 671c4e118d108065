package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.ErrorListener;

/**
 * Error listener whose responses go to deliverCancelResponse as received, together with the owning
 * presenter.
 */
final class CancelResponseDelegate implements ErrorListener {
    private final EntrustPresenterImpl owner;

    private CancelResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorListener create(EntrustPresenterImpl presenter) {
        return new CancelResponseDelegate(presenter);
    }

    @Override
    public void onError(Response response) {
        EntrustPresenterImpl.deliverCancelResponse(this.owner, response);
    }
}
