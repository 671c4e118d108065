package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.net.convert.Response;
import com.android.dazhihui.net.request.FinishListener;

/**
 * Finish listener for the map-based submitEntrust path. It passes the Response to onCancelResult,
 * which reports an entrust failure.
 */
final class CancelResultDelegate implements FinishListener {
    private final TradeRequestSender owner;

    private CancelResultDelegate(TradeRequestSender owner) { this.owner = owner; }
    public static FinishListener create(TradeRequestSender sender) {
        return new CancelResultDelegate(sender);
    }

    @Override
    public void onFinish(Response response) {
        this.owner.onCancelResult(response);
    }
}
