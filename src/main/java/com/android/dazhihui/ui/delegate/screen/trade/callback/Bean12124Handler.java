package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean12124;

/**
 * Result listener that casts the payload to Bean12124 and passes it, with its presenter, to
 * deliverBean12124Detail.
 */
final class Bean12124Handler implements ResultListener {
    private final EntrustPresenterImpl owner;

    private Bean12124Handler(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl presenter) {
        return new Bean12124Handler(presenter);
    }

    @Override
    public void onResult(Object obj) {
        EntrustPresenterImpl.deliverBean12124Detail(this.owner, (Bean12124) obj);
    }
}
