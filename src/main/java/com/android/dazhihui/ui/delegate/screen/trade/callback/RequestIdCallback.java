package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.mvp.net.request.BuilderSetup;

/**
 * Request setup that carries only the request id, so configureQueryType can shape the builder for
 * that id.
 */
final class RequestIdCallback implements BuilderSetup {
    private final int requestId;

    private RequestIdCallback(int i) { this.requestId = i; }
    public static BuilderSetup create(int i) {
        return new RequestIdCallback(i);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        EntrustPresenterImpl.configureQueryType(this.requestId, dataRequestBuilder);
    }
}
