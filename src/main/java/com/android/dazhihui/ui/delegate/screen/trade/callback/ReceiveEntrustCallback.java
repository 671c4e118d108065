/*
 * Result listener for submitEntrust: it casts the result to EntrustBean and passes it to
 * notifyEntrust, which shows it on the view; a result of another type fails the cast.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.EntrustBean;

final class ReceiveEntrustCallback implements ResultListener {
    private final EntrustPresenterImpl owner;
    private ReceiveEntrustCallback(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl owner) {
        return new ReceiveEntrustCallback(owner);
    }
    @Override public void onResult(Object result) { owner.notifyEntrust((EntrustBean) result); }
}
