package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener that passes the Response and its presenter to the static deliverFinishResponse
 * bridge without changes.
 */
final class FinishResponseDelegate implements FinishListener {
    private final EntrustPresenterImpl owner;

    private FinishResponseDelegate(EntrustPresenterImpl owner) { this.owner = owner; }
    public static FinishListener create(EntrustPresenterImpl presenter) {
        return new FinishResponseDelegate(presenter);
    }

    @Override
    public void onFinish(Response response) {
        EntrustPresenterImpl.deliverFinishResponse(this.owner, response);
    }
}
