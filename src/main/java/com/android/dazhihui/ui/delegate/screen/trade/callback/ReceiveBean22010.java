package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean22010;

/**
 * Result listener that casts the response to Bean22010 for deliverCancelResult. Other result types
 * fail the cast.
 */
final class ReceiveBean22010 implements ResultListener {
    private final TradeRequestSender owner;
    private ReceiveBean22010(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender owner) {
        return new ReceiveBean22010(owner);
    }
    @Override public void onResult(Object result) { owner.deliverCancelResult((Bean22010) result); }
}
