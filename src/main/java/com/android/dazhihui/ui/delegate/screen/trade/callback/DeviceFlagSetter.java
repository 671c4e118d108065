/*
 * Stateless builder setup that delegates to BatchQueryPresenter.applyDeviceFlag; one instance is
 * created eagerly, and getInstance returns it to every caller.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.b.request.impl.DataRequest;

final class DeviceFlagSetter implements BuilderSetup {
    private static final DeviceFlagSetter INSTANCE = new DeviceFlagSetter();
    private DeviceFlagSetter() {}
    public static BuilderSetup getInstance() { return INSTANCE; }
    @Override public void apply(DataRequest.DataRequestBuilder builder) { BatchQueryPresenter.applyDeviceFlag(builder); }
}
