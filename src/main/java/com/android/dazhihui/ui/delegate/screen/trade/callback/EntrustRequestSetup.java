package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.ui.model.trade.EntrustBean;

/**
 * Setup step that fills the request from the captured bean through applyEntrustBean when the
 * builder is applied.
 */
final class EntrustRequestSetup implements BuilderSetup {
    private final EntrustBean bean;
    private EntrustRequestSetup(EntrustBean bean) { this.bean = bean; }
    public static BuilderSetup create(EntrustBean bean) {
        return new EntrustRequestSetup(bean);
    }
    @Override public void apply(DataRequest.DataRequestBuilder builder) { TradeRequestSender.applyEntrustBean(bean, builder); }
}
