package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.mvp.net.request.BuilderSetup;

/**
 * Request setup that carries only the query type, so configureQueryType can pick the request id
 * for that type.
 */
final class RequestIdCallback implements BuilderSetup {
    private final int queryType;

    private RequestIdCallback(int queryType) { this.queryType = queryType; }
    public static BuilderSetup create(int queryType) {
        return new RequestIdCallback(queryType);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        EntrustPresenterImpl.configureQueryType(this.queryType, dataRequestBuilder);
    }
}
