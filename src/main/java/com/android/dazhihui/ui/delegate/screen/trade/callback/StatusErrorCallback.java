/*
 * Response callback in the third configure slot of submitEntrust: each response goes to
 * onSubmitFinish, which dismisses the view's progress, while errors are reported through
 * SubmitErrorCallback.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ResponseCallback;

final class StatusErrorCallback implements ResponseCallback {
    private final EntrustPresenterImpl owner;
    private StatusErrorCallback(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResponseCallback create(EntrustPresenterImpl owner) {
        return new StatusErrorCallback(owner);
    }
    @Override public void onResponse(RequestError error) { owner.onSubmitFinish(error); }
}
