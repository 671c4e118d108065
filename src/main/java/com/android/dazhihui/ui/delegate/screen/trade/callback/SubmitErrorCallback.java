/*
 * Error callback in the second configure slot of submitEntrust: it passes each error to
 * onSubmitError, which shows it through showSubmitError, while StatusErrorCallback dismisses the
 * progress.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;

final class SubmitErrorCallback implements ErrorCallback {
    private final EntrustPresenterImpl owner;
    private SubmitErrorCallback(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ErrorCallback create(EntrustPresenterImpl owner) {
        return new SubmitErrorCallback(owner);
    }
    @Override public void onError(RequestError error) { owner.onSubmitError(error); }
}
