package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.ErrorListener;

/**
 * Registered through the error slot. Whatever arrives there is passed on to the presenter's
 * onQueryFinish.
 */
final class QueryFinishDelegate implements ErrorListener {
    private final EntrustPresenterImpl owner;

    private QueryFinishDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorListener create(EntrustPresenterImpl presenter) {
        return new QueryFinishDelegate(presenter);
    }

    @Override
    public void onError(Response response) {
        this.owner.onQueryFinish(response);
    }
}
