package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener for the field-based submitEntrust path. It passes the Response to
 * onEntrustResult, which reports an entrust failure.
 */
final class EntrustResultDelegate implements FinishListener {
    private final TradeRequestSender owner;

    private EntrustResultDelegate(TradeRequestSender owner) { this.owner = owner; }
    public static FinishListener create(TradeRequestSender sender) {
        return new EntrustResultDelegate(sender);
    }

    @Override
    public void onFinish(Response response) {
        this.owner.onEntrustResult(response);
    }
}
