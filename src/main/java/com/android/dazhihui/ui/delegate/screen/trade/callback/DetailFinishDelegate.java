package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.ErrorListener;

/**
 * Error-slot listener that passes the Response to the presenter's onDetailFinish exactly as
 * received.
 */
final class DetailFinishDelegate implements ErrorListener {
    private final EntrustPresenterImpl owner;

    private DetailFinishDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorListener create(EntrustPresenterImpl presenter) {
        return new DetailFinishDelegate(presenter);
    }

    @Override
    public void onError(Response response) {
        this.owner.onDetailFinish(response);
    }
}
