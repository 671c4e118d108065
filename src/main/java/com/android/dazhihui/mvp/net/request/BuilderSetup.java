package com.android.dazhihui.mvp.net.request;

import com.android.dazhihui.b.request.impl.DataRequest;

/**
 * A step that fills a request builder.
 */
public interface BuilderSetup {
    void apply(DataRequest.DataRequestBuilder builder);
}
