package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * Captures the category mode, the convertible-bond flag and the account record reference when
 * created. configureSubmitType sees those values whenever the builder is applied.
 */
final class RequestBuilderCallback implements BuilderSetup {
    private final int categoryMode;
    private final boolean convertibleBond;
    private final AccountRecord record;

    private RequestBuilderCallback(int categoryMode, boolean convertibleBond, AccountRecord record) {
        this.categoryMode = categoryMode;
        this.convertibleBond = convertibleBond;
        this.record = record;
    }
    public static BuilderSetup create(int categoryMode, boolean convertibleBond, AccountRecord record) {
        return new RequestBuilderCallback(categoryMode, convertibleBond, record);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        EntrustPresenterImpl.configureSubmitType(this.categoryMode, this.convertibleBond, this.record, dataRequestBuilder);
    }
}
