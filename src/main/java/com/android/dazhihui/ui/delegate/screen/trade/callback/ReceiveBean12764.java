/*
 * Result listener for request 12764 from requestHolding that holds the view rather than the
 * presenter, so the result, cast to Bean12764, goes straight to showBean12764 without passing
 * through BatchQueryPresenter.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.delegate.screen.trade.contract.QueryContract;
import com.android.dazhihui.ui.model.trade.Bean12764;

final class ReceiveBean12764 implements ResultListener {
    private final QueryContract.QueryView view;
    private ReceiveBean12764(QueryContract.QueryView view) { this.view = view; }
    public static ResultListener create(QueryContract.QueryView view) {
        return new ReceiveBean12764(view);
    }
    @Override public void onResult(Object result) { view.showBean12764((Bean12764) result); }
}
