package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.b.request.impl.DataRequest;

/**
 * Setup step that hands the captured string and the builder to applyStockCode when applied.
 */
final class StringRequestSetup implements BuilderSetup {
    private final String value;
    private StringRequestSetup(String value) { this.value = value; }
    public static BuilderSetup create(String value) {
        return new StringRequestSetup(value);
    }
    @Override public void apply(DataRequest.DataRequestBuilder builder) { TradeRequestSender.applyStockCode(value, builder); }
}
