/*
 * Response callback that hands the RequestError unchanged to onDetailFinish of the presenter
 * captured by create; the call goes straight to the instance method, with no static bridge
 * between.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class DetailFinishDelegate implements ResponseCallback {
    private final EntrustPresenterImpl owner;

    private DetailFinishDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl presenter) {
        return new DetailFinishDelegate(presenter);
    }

    @Override
    public void onResponse(RequestError response) {
        this.owner.onDetailFinish(response);
    }
}
