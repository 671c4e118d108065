package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;

/**
 * Same cast as ReceiveBean11146, but the bean goes to deliverHoldingsResult instead of
 * deliverCancelQueryResult.
 */
final class ReceiveBean11146Alt implements ResultListener {
    private final TradeRequestSender owner;
    private ReceiveBean11146Alt(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender owner) {
        return new ReceiveBean11146Alt(owner);
    }
    @Override public void onResult(Object result) { owner.deliverHoldingsResult((Bean11146_12130) result); }
}
