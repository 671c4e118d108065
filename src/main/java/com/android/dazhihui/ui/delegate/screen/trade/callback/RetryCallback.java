/*
 * Finish callback for the 11104 request in create: finish calls allowRequest and reopens the
 * presenter's gate, so the next create sends at once instead of waiting 30 seconds.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.core.request.FinishCallback;

final class RetryCallback implements FinishCallback {
    private final BatchQueryPresenter owner;
    private RetryCallback(BatchQueryPresenter owner) { this.owner = owner; }
    public static FinishCallback create(BatchQueryPresenter owner) {
        return new RetryCallback(owner);
    }
    @Override public void finish() { owner.allowRequest(); }
}
