package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11110;

/**
 * Result listener that casts the response to Bean11110 and hands it to deliverBuyResult.
 */
final class ReceiveBean11110 implements ResultListener {
    private final TradeRequestSender owner;
    private ReceiveBean11110(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender owner) {
        return new ReceiveBean11110(owner);
    }
    @Override public void onResult(Object result) { owner.deliverBuyResult((Bean11110) result); }
}
