/*
 * Response callback that passes the RequestError unchanged to onQueryFinish on the presenter
 * captured by create, calling that instance method directly rather than through a bridge.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class QueryFinishDelegate implements ResponseCallback {
    private final EntrustPresenterImpl owner;

    private QueryFinishDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl presenter) {
        return new QueryFinishDelegate(presenter);
    }

    @Override
    public void onResponse(RequestError response) {
        this.owner.onQueryFinish(response);
    }
}
