/*
 * Builder setup for the field-based entrust path. It fixes its five values at creation, and each
 * apply call passes them with the builder to TradeRequestSender.addEntrustParams, which adds the
 * order fields, 1396 and 1515 and then sets the tag.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.mvp.net.request.BuilderSetup;

/**
 * Holds the submitEntrust field values until the builder is applied. create takes (id, 1213, 1041,
 * 6225, extra), and submitEntrust passes code1213, price and code6225 in those slots.
 */
final class EntrustParamsSetup implements BuilderSetup {
    /**
     * The requestId chooses the branch in addEntrustParams: only 12014 sends 1213, and it sends
     * 1041 only when that value is non-empty.
     */
    private final int requestId;
    private final String param1213;
    private final String param1041;
    private final String param6225;
    /**
     * This is null when submitEntrust builds the setup in its field branch, so the map step in
     * addEntrustParams is skipped.
     */
    private final Object extraParams;

    private EntrustParamsSetup(int requestId, String param1213, String param1041, String param6225, Object extraParams) {
        this.requestId = requestId;
        this.param1213 = param1213;
        this.param1041 = param1041;
        this.param6225 = param6225;
        this.extraParams = extraParams;
    }
    public static BuilderSetup create(int requestId, String param1213, String param1041, String param6225, Object extraParams) {
        return new EntrustParamsSetup(requestId, param1213, param1041, param6225, extraParams);
    }

    @Override
    public void apply(DataRequest.DataRequestBuilder dataRequestBuilder) {
        TradeRequestSender.addEntrustParams(this.requestId, this.param1213, this.param1041, this.param6225, this.extraParams, dataRequestBuilder);
    }
}
