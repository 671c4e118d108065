/*
 * Result listener for request 11102 from queryByKeys: it casts the result to Bean11102 and passes
 * it to notifyBean11102, so a result of any other type throws ClassCastException.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11102;

final class ReceiveBean11102Callback implements ResultListener {
    private final EntrustPresenterImpl owner;
    private ReceiveBean11102Callback(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl owner) {
        return new ReceiveBean11102Callback(owner);
    }
    @Override public void onResult(Object result) { owner.notifyBean11102((Bean11102) result); }
}
