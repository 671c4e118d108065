package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener that passes the Response to the presenter's onQueryError with no filtering here.
 */
final class QueryErrorDelegate implements FinishListener {
    private final EntrustPresenterImpl owner;

    private QueryErrorDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static FinishListener create(EntrustPresenterImpl presenter) {
        return new QueryErrorDelegate(presenter);
    }

    @Override
    public void onFinish(Response response) {
        this.owner.onQueryError(response);
    }
}
