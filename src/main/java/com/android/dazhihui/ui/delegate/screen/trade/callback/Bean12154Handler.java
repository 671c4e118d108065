/*
 * Receives a request result, casts it to Bean12154 and passes it, with the presenter fixed at
 * creation, to the static EntrustPresenterImpl.deliverBean12154; a payload of another type throws
 * ClassCastException at the cast.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean12154;

final class Bean12154Handler implements ResultListener {
    private final EntrustPresenterImpl owner;

    private Bean12154Handler(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl presenter) {
        return new Bean12154Handler(presenter);
    }

    @Override
    public void onResult(Object obj) {
        EntrustPresenterImpl.deliverBean12154(this.owner, (Bean12154) obj);
    }
}
