package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean22028;

/**
 * Result listener that casts the response to Bean22028 and passes it to deliverStatusResult.
 */
final class ReceiveBean22028 implements ResultListener {
    private final TradeRequestSender owner;
    private ReceiveBean22028(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender owner) {
        return new ReceiveBean22028(owner);
    }
    @Override public void onResult(Object result) { owner.deliverStatusResult((Bean22028) result); }
}
