package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * Captures the request id, the flag and the account record reference when created.
 * configureSubmitType sees those values whenever the builder is applied.
 */
final class RequestBuilderCallback implements BuilderSetup {
    private final int requestId;
    private final boolean isEnabled;
    private final AccountRecord model;

    private RequestBuilderCallback(int i, boolean z, AccountRecord accountRecord) {
        this.requestId = i;
        this.isEnabled = z;
        this.model = accountRecord;
    }
    public static BuilderSetup create(int i, boolean z, AccountRecord accountRecord) {
        return new RequestBuilderCallback(i, z, accountRecord);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        EntrustPresenterImpl.configureSubmitType(this.requestId, this.isEnabled, this.model, dataRequestBuilder);
    }
}
