package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.Action;

/**
 * Action that reopens the request gate in BatchQueryPresenter through allowRequest.
 */
final class RetryCallback implements Action {
    private final BatchQueryPresenter owner;
    private RetryCallback(BatchQueryPresenter owner) { this.owner = owner; }
    public static Action create(BatchQueryPresenter owner) {
        return new RetryCallback(owner);
    }
    @Override public void run() { owner.allowRequest(); }
}
