/*
 * Receives a request result, casts it to Bean22028 and hands it, with the presenter captured by
 * create, to the static EntrustPresenterImpl.deliverBean22028; a payload of any other type fails
 * at the cast.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean22028;

final class Bean22028Handler implements ResultListener {
    private final EntrustPresenterImpl owner;

    private Bean22028Handler(EntrustPresenterImpl owner) { this.owner = owner; }
    public static ResultListener create(EntrustPresenterImpl presenter) {
        return new Bean22028Handler(presenter);
    }

    @Override
    public void onResult(Object obj) {
        EntrustPresenterImpl.deliverBean22028(this.owner, (Bean22028) obj);
    }
}
