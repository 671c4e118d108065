/*
 * Builder setup that stores a target object and a key and, when applied, passes both with the
 * builder to TradeRequestSender.addHashParams; it adds no parameters itself.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.b.request.impl.DataRequest;

final class KeyedRequestSetup implements BuilderSetup {
    private final Object target;
    private final String key;
    private KeyedRequestSetup(Object target, String key) { this.target = target; this.key = key; }
    public static BuilderSetup create(Object target, String key) {
        return new KeyedRequestSetup(target, key);
    }
    @Override public void apply(DataRequest.DataRequestBuilder builder) { TradeRequestSender.addHashParams(target, key, builder); }
}
