package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener that passes the Response to the presenter's onRefreshError as received. It holds
 * no state beyond the owner.
 */
final class RefreshErrorDelegate implements FinishListener {
    private final EntrustPresenterImpl owner;

    private RefreshErrorDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static FinishListener create(EntrustPresenterImpl presenter) {
        return new RefreshErrorDelegate(presenter);
    }

    @Override
    public void onFinish(Response response) {
        this.owner.onRefreshError(response);
    }
}
