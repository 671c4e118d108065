package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean12124;

/**
 * A second Bean12124 listener. Unlike Bean12124Handler, it sends results to
 * deliverBean12124, so register the one that matches the request.
 */
final class Bean12124Callback implements ResultListener {
    private final EntrustPresenterImpl owner;

    private Bean12124Callback(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl presenter) {
        return new Bean12124Callback(presenter);
    }

    @Override
    public void onResult(Object obj) {
        EntrustPresenterImpl.deliverBean12124(this.owner, (Bean12124) obj);
    }
}
