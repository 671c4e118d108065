/*
 * Sends two requests for the query view: create sends 11104 behind a gate that lets only one
 * through at a time, and requestHolding sends 12764 with no gate. Replies to 11104 come back
 * through callback objects in this package that call the package-private methods here, each
 * carrying the showLoading flag of the create call that sent the request. Both failure paths pass
 * a null bean to the view.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.ui.delegate.screen.trade.contract.QueryContract;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.util.AppConfig;

public class BatchQueryPresenter extends QueryContract.QueryPresenter {

    /**
     * Cleared by create when it sends, and set again only by allowRequest or by the 30 second
     * release.
     */
    private boolean canRequest = true;
    private long lastRequestTime = 0;

    @Override
    public void create(boolean showLoading) {
        // A blocked request is allowed again once 30 seconds have passed
        if (!canRequest && System.currentTimeMillis() - lastRequestTime > 30000) {
            canRequest = true;
        }
        // Example: after a send at time T with no finish, a call at T+20000 returns here and one
        // at T+30001 sends; a call at T+30000 still waits because the test is strictly greater.
        if (!canRequest) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        canRequest = false;

        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(showLoading)
                .setShowError(false)
                .setShowToast(true)
                .setResultClass(Bean11104_12132.class)
                .setRequestId(11104)
                .putParam("1028", "0")
                .putParam("1234", "1")
                .applyTo(DeviceFlagSetter.getInstance())
                .configure(ReceiveBean11104.create(this, showLoading),
                        QueryErrorCallback.create(this, showLoading),
                        QueryErrorCallbackAlt.create(this, showLoading),
                        RetryCallback.create(this))
                .execute2());
    }

    void applyQueryResult(boolean showLoading, Bean11104_12132 bean) {
        view.showQueryResult(bean, showLoading);
    }

    final void onQueryFailure(boolean showLoading, RequestError error) {
        view.showQueryResult(null, showLoading);
    }

    void onRetryFailure(boolean showLoading, RequestError error) {
        view.showQueryResult(null, showLoading);
    }

    final void allowRequest() {
        canRequest = true;
    }

    @Override
    public void requestHolding() {
        sendRequest(DataRequest.newBuilder()
                .setView(view)
                .setResultClass(Bean12764.class)
                .setRequestId(12764)
                .putParam("1750", "7")
                .putIntParam("2315", 0)
                .setListener(ReceiveBean12764.create(view))
                .execute2());
    }

    /**
     * Adds field 6098 as 1 for every product id except 8682; DeviceFlagSetter applies it to the
     * builder in create.
     */
    static void applyDeviceFlag(DataRequest.DataRequestBuilder builder) {
        int appType = AppConfig.getProductId();
        if (appType != 8682) {
            builder.putParam("6098", "1");
        }
    }
}
