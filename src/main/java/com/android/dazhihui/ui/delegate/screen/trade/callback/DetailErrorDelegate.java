/*
 * Error callback that passes the RequestError unchanged to onDetailError on the presenter captured
 * by create, calling the instance method directly rather than through a static bridge.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

final class DetailErrorDelegate implements ErrorCallback {
    private final EntrustPresenterImpl owner;

    private DetailErrorDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorCallback create(EntrustPresenterImpl presenter) {
        return new DetailErrorDelegate(presenter);
    }

    @Override
    public void onError(RequestError response) {
        this.owner.onDetailError(response);
    }
}
