/*
 * Error callback that passes the RequestError unchanged to onRefreshError on the presenter
 * captured by create, calling that instance method directly with no static bridge.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

final class RefreshErrorDelegate implements ErrorCallback {
    private final EntrustPresenterImpl owner;

    private RefreshErrorDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorCallback create(EntrustPresenterImpl presenter) {
        return new RefreshErrorDelegate(presenter);
    }

    @Override
    public void onError(RequestError response) {
        this.owner.onRefreshError(response);
    }
}
