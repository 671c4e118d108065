package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.net.request.impl.RequestSetup;

/**
 * Request setup that carries only the request id, so configureQueryType can shape the builder for
 * that id.
 */
final class RequestIdCallback implements RequestSetup {
    private final int requestId;

    private RequestIdCallback(int i) { this.requestId = i; }
    public static RequestSetup create(int i) {
        return new RequestIdCallback(i);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        EntrustPresenterImpl.configureQueryType(this.requestId, dataRequestBuilder);
    }
}
