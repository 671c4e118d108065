package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener that passes the Response to the presenter's onDetailError. Each instance is
 * bound to one presenter.
 */
final class DetailErrorDelegate implements FinishListener {
    private final EntrustPresenterImpl owner;

    private DetailErrorDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static FinishListener create(EntrustPresenterImpl presenter) {
        return new DetailErrorDelegate(presenter);
    }

    @Override
    public void onFinish(Response response) {
        this.owner.onDetailError(response);
    }
}
