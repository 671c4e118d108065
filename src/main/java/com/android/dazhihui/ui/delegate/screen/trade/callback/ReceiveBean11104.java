/*
 * Result listener for the 11104 request in create: it casts the result to Bean11104_12132 and
 * passes it to applyQueryResult with the showLoading flag captured when it was made; a result of
 * another type fails the cast with ClassCastException.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;

final class ReceiveBean11104 implements ResultListener {
    private final BatchQueryPresenter owner;
    private final boolean showLoading;
    private ReceiveBean11104(BatchQueryPresenter owner, boolean showLoading) {
        this.owner = owner;
        this.showLoading = showLoading;
    }
    public static ResultListener create(BatchQueryPresenter owner, boolean showLoading) {
        return new ReceiveBean11104(owner, showLoading);
    }
    @Override public void onResult(Object result) { owner.applyQueryResult(showLoading, (Bean11104_12132) result); }
}
