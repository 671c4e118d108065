package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;

/**
 * Result listener that casts the response to Bean11146_12130 and passes it to
 * deliverCancelQueryResult. Any other type fails the cast.
 */
final class ReceiveBean11146 implements ResultListener {
    private final TradeRequestSender owner;
    private ReceiveBean11146(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender owner) {
        return new ReceiveBean11146(owner);
    }
    @Override public void onResult(Object result) { owner.deliverCancelQueryResult((Bean11146_12130) result); }
}
