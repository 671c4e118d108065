package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.ui.model.trade.Bean11102;

/**
 * Result listener that casts to Bean11102. It goes through the static bridge because
 * showKeysResult is private.
 */
final class ReceiveBean11102 implements ResultListener {
    private final TradeRequestSender owner;

    private ReceiveBean11102(TradeRequestSender owner) { this.owner = owner; }
    public static ResultListener create(TradeRequestSender sender) {
        return new ReceiveBean11102(sender);
    }

    @Override
    public void onResult(Object obj) {
        TradeRequestSender.invokeShowKeysResult(this.owner, (Bean11102) obj);
    }
}
