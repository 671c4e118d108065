/*
 * Builds each trade request with a DataRequestBuilder and hands it to sendRequest, setting a
 * request id, a result class and the display flags for each one. Entrusts take their request id
 * from the caller's functionId, and every other request uses a fixed id. Replies come back through
 * the small callback classes of this package. Each of those classes captures this sender in create
 * and reaches the private show and on handlers through the static invoke bridges or the package
 * deliver methods. Every handler forwards to the view. Builder setups such as EntrustParamsSetup
 * call the static add methods when they are applied, which adds late parameters and sets the
 * request tag.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import android.text.TextUtils;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.HashMap;

public class TradeRequestSender extends TradeContract.Presenter {
    @Override // com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract.Presenter
    public void queryByKeys(String keywords, String code) {
        // Request 11102 shows the loading indicator but no error or toast. configure gets only the
        // result listener, and its other three slots are null. ReceiveBean11102 routes the
        // Bean11102 through invokeShowKeysResult to showKeysResult.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(true).setShowError(false).setShowToast(false).setResultClass(Bean11102.class).setRequestId(11102).putParam("1003", keywords).putParam("1036", code).configure(ReceiveBean11102.create(this), null, null, null).execute2());
    }

    private void showKeysResult(Bean11102 bean11102) {
        this.view.showResult(bean11102);
    }

    @Override // com.android.dazhihui.ui.delegate.screen.trade.contract.TradeContract.Presenter
    public void buy(String market, String account, String keywords, String code, String price, String code1213) {
        // Order fields are sent as given, and 1078 and 1247 are always "0". code1213 is sent as
        // 1213 and is also passed to StringRequestSetup.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(false).setShowError(false).setShowToast(false).setResultClass(Bean11110.class).setRequestId(11110).putParam("1021", market).putParam("1019", account).putParam("1003", keywords).putParam("1036", code).putParam("1041", price).putParam("1213", code1213).putParam("1078", "0").putParam("1247", "0").applyTo(StringRequestSetup.create(code1213)).configure(ReceiveBean11110.create(this), DetailFinishCallback.create(this), null, null).execute2());
    }

    /**
     * A null code1213 leaves 1213 unset, but an empty string is still put. Callers reach this
     * through invokeAddStockCode or applyStockCode, which do the same thing.
     */
    private static void addStockCode(String code1213, DataRequest.DataRequestBuilder dataRequestBuilder) {
        if (code1213 != null) {
            dataRequestBuilder.putParam("1213", code1213);
        }
    }

    private void showBuyResult(Bean11110 bean11110) {
        this.view.showResult(bean11110);
    }

    /**
     * Package-private and final, so failure callbacks can call it directly without a bridge. Buy
     * failures go to the view's onQueryFailed.
     */
    final void onBuyFailed(RequestError response) {
        this.view.onQueryFailed(response);
    }

    @Override
    public void queryHoldings(String account, String code) {
        // Sends 1206="0" and 1277="1". queryCancel uses the same id 11146 and result class, but it
        // sends all four fields empty and registers different callback classes.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(false).setShowError(false).setShowToast(false).setResultClass(Bean11146_12130.class).setRequestId(11146).putParam("1019", account).putParam("1036", code).putParam("1206", "0").putParam("1277", "1").configure(ReceiveBean11146Alt.create(this), RefreshErrorCallback.create(this), null, null).execute2());
    }

    private void showHoldingsResult(Bean11146_12130 bean11146_12130) {
        this.view.showResult(bean11146_12130);
    }

    /**
     * Holding failures use the same view callback as the buy failures.
     */
    final void onHoldingsFailed(RequestError response) {
        this.view.onQueryFailed(response);
    }

    @Override
    public void queryStatus(String market, String code) {
        // Request 22028 fixes 1026 to "1" and sends 9006 and 2315 as empty strings.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(false).setShowError(false).setShowToast(false).setResultClass(Bean22028.class).setRequestId(22028).putParam("1021", market).putParam("1036", code).putParam("1026", "1").putParam("9006", "").putParam("2315", "").configure(ReceiveBean22028.create(this), StatusFinishCallback.create(this), null, null).execute2());
    }

    private void showStatusResult(Bean22028 bean22028) {
        this.view.showResult(bean22028);
    }

    /**
     * Status failures go to onStatusQueryFailed, not to the onQueryFailed that buy and holdings
     * failures use.
     */
    final void onStatusFailed(RequestError response) {
        this.view.onStatusQueryFailed(response);
    }

    @Override
    public void submitEntrust(int functionId, String direction, String market, String account, String keywords, String code, String amount, String price, String code1213, String code6225, String mode1396, Object params) {
        // A non-null params is taken as a ready parameter map. In that case only functionId and
        // mode1396 are used, and direction through code6225 are ignored.
        if (params != null) {
            // The request id is functionId itself. Loading and error display are on and the dialog
            // is off. Results go through CancelBeanCallback to showMapEntrustResult, and failures
            // go through CancelResultDelegate to onMapEntrustFailed.
            sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(true).setShowError(true).setShowDialog(false).setResultClass(EntrustBean.class).setRequestId(functionId).applyTo(KeyedRequestSetup.create(params, mode1396)).configure(CancelBeanCallback.create(this), CancelResultDelegate.create(this), null, null).execute2());
        } else {
            // params is null in this branch, so addEntrustParams skips the map merge. Mind the
            // order: code1213 becomes 1213, price becomes 1041 and code6225 becomes 6225.
            sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(true).setShowError(true).setShowDialog(false).setResultClass(EntrustBean.class).setRequestId(functionId).putParam("1026", direction).putParam("1021", market).putParam("1019", account).putParam("1003", keywords).putParam("1036", code).putParam("1040", amount).putParam("1029", "1").applyTo(EntrustParamsSetup.create(functionId, code1213, price, code6225, params)).configure(EntrustBeanCallback.create(this), EntrustResultDelegate.create(this), null, null).execute2());
        }
    }

    /**
     * params must be a HashMap or the cast throws. 1396 and 1515 are put after the map, and the
     * tag is set last from the final parameters. Example: a null mode1396 sends 1396="0", and
     * broker 8677 sends 1515 empty while any other broker sends "1".
     */
    static void addHashParams(Object params, String mode1396, DataRequest.DataRequestBuilder dataRequestBuilder) {
        dataRequestBuilder.replaceParams((HashMap) params);
        dataRequestBuilder.putParam("1396", mode1396 == null ? "0" : mode1396);
        dataRequestBuilder.putParam("1515", AppConfig.getBrokerId() == 8677 ? "" : "1");
        dataRequestBuilder.setTag(dataRequestBuilder.getParams());
    }

    private void showMapEntrustResult(EntrustBean entrustBean) {
        this.view.showResult(entrustBean);
    }

    /**
     * Map-path failures go to the view's onEntrustFailed, the same call the field path's
     * onEntrustFailed makes.
     */
    final void onMapEntrustFailed(RequestError response) {
        this.view.onEntrustFailed(response);
    }

    /**
     * Example: functionId 12014 with price "" and code6225 null puts only 1213, then 1396="1" and
     * 1515. Any other functionId with price "" puts 1041="" instead and no 1213.
     */
    static void addEntrustParams(int functionId, String code1213, String price, String code6225, Object params, DataRequest.DataRequestBuilder dataRequestBuilder) {
        // Only function 12014 sends 1213, and it puts it even when code1213 is null. Its 1041 is
        // skipped when price is null or empty, as TextUtils.isEmpty decides.
        if (functionId == 12014) {
            dataRequestBuilder.putParam("1213", code1213);
            if (!TextUtils.isEmpty(price)) {
                dataRequestBuilder.putParam("1041", price);
            }
        } else {
            // Every other function puts 1041 as given, even when it is null or empty, and adds no
            // 1213.
            dataRequestBuilder.putParam("1041", price);
        }
        if (code6225 != null) {
            dataRequestBuilder.putParam("6225", code6225);
        }
        // The field path of submitEntrust passes null here, so this step is skipped on that path.
        // A non-null value must be a HashMap, or the cast throws.
        if (params != null) {
            dataRequestBuilder.replaceParams((HashMap) params);
        }
        // On this path 1396 is fixed to "1" and mode1396 is not used. addHashParams instead uses
        // mode1396, or "0" when it is null.
        dataRequestBuilder.putParam("1396", "1");
        // Outside broker 8677 this path sends 1515="0", while addHashParams sends "1". Broker 8677
        // gets an empty value on both paths.
        dataRequestBuilder.putParam("1515", AppConfig.getBrokerId() == 8677 ? "" : "0");
        // Set last, so the tag holds the parameters as they stand after every put above.
        dataRequestBuilder.setTag(dataRequestBuilder.getParams());
    }

    private void showEntrustResult(EntrustBean entrustBean) {
        this.view.showResult(entrustBean);
    }

    final void onEntrustFailed(RequestError response) {
        this.view.onEntrustFailed(response);
    }

    @Override
    public void queryCancel(boolean showLoading) {
        // All four parameters are sent empty. Loading follows showLoading, and this is the only
        // request here with toasts turned on.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(showLoading).setShowError(false).setShowToast(true).setResultClass(Bean11146_12130.class).setRequestId(11146).putParam("1019", "").putParam("1036", "").putParam("1206", "").putParam("1277", "").configure(ReceiveBean11146.create(this), ShowErrorCallback.create(this), null, null).execute2());
    }

    /**
     * Cancel-query results go to onListRefreshed rather than showResult, although holdings replies
     * of the same Bean11146_12130 class go to showResult.
     */
    private void showCancelQueryResult(Bean11146_12130 bean11146_12130) {
        this.view.onListRefreshed(bean11146_12130);
    }

    /**
     * The RequestError is dropped, because the view's onListRefreshFailed takes no argument.
     */
    private void onCancelQueryFailed(RequestError response) {
        this.view.onListRefreshFailed();
    }

    @Override
    public void cancelEntrust(String direction, EntrustBean entrustBean) {
        // entrustBean must be non-null, because its 1864 and 1800 getters are read while the
        // request is built. 2315 is "0" here but empty in queryStatus, and 9006 is empty in both.
        sendRequest(new DataRequest.DataRequestBuilder().setView(view).setShowLoading(true).setShowError(true).setShowDialog(false).setResultClass(Bean22010.class).setRequestId(22010).putParam("1026", direction).putParam("1864", Functions.toSafeString(entrustBean.getStr1864())).putParam("1800", Functions.toSafeString(entrustBean.getStr1800())).putParam("9006", "").putParam("2315", "0").applyTo(EntrustRequestSetup.create(entrustBean)).configure(ReceiveBean22010.create(this), ShowErrorCallbackAlt.create(this), null, null).execute2());
    }

    /**
     * The tag here is the EntrustBean itself, not the parameter map that the entrust paths use as
     * their tag.
     */
    private static void addEntrustBean(EntrustBean entrustBean, DataRequest.DataRequestBuilder dataRequestBuilder) {
        dataRequestBuilder.setTag(entrustBean);
    }

    private void showCancelResult(Bean22010 bean22010) {
        this.view.showResult(bean22010);
    }

    /**
     * Withdraw failures go to onWithdrawFailed. This is reached through invokeOnCancelFailed or
     * deliverCancelFailure.
     */
    private void onCancelFailed(RequestError response) {
        this.view.onWithdrawFailed(response);
    }

    // Bridges that let the callback classes of this package reach the private handlers above.

    static void invokeShowKeysResult(TradeRequestSender sender, Bean11102 bean11102) {
        sender.showKeysResult(bean11102);
    }

    /**
     * The static bridges take the sender as an argument. The deliver methods further down do the
     * same job as instance methods, so some handlers can be reached two ways.
     */
    static void invokeShowBuyResult(TradeRequestSender sender, Bean11110 bean11110) {
        sender.showBuyResult(bean11110);
    }

    static void invokeShowHoldingsResult(TradeRequestSender sender, Bean11146_12130 bean11146_12130) {
        sender.showHoldingsResult(bean11146_12130);
    }

    static void invokeShowCancelResult(TradeRequestSender sender, Bean22010 bean22010) {
        sender.showCancelResult(bean22010);
    }

    static void invokeShowStatusResult(TradeRequestSender sender, Bean22028 bean22028) {
        sender.showStatusResult(bean22028);
    }

    static void invokeShowMapEntrustResult(TradeRequestSender sender, EntrustBean entrustBean) {
        sender.showMapEntrustResult(entrustBean);
    }

    /**
     * Same as applyEntrustBean below; both only pass through to addEntrustBean.
     */
    static void invokeAddEntrustBean(EntrustBean entrustBean, DataRequest.DataRequestBuilder dataRequestBuilder) {
        addEntrustBean(entrustBean, dataRequestBuilder);
    }

    /**
     * Same as applyStockCode below; both only pass through to addStockCode.
     */
    static void invokeAddStockCode(String code1213, DataRequest.DataRequestBuilder dataRequestBuilder) {
        addStockCode(code1213, dataRequestBuilder);
    }

    static void invokeShowCancelQueryResult(TradeRequestSender sender, Bean11146_12130 bean11146_12130) {
        sender.showCancelQueryResult(bean11146_12130);
    }

    static void invokeShowEntrustResult(TradeRequestSender sender, EntrustBean entrustBean) {
        sender.showEntrustResult(entrustBean);
    }

    static void invokeOnCancelQueryFailed(TradeRequestSender sender, RequestError response) {
        sender.onCancelQueryFailed(response);
    }

    static void invokeOnCancelFailed(TradeRequestSender sender, RequestError response) {
        sender.onCancelFailed(response);
    }

    // Names the callback classes of this package use for the handlers above.

    static void applyStockCode(String code1213, DataRequest.DataRequestBuilder dataRequestBuilder) {
        addStockCode(code1213, dataRequestBuilder);
    }

    static void applyEntrustBean(EntrustBean entrustBean, DataRequest.DataRequestBuilder dataRequestBuilder) {
        addEntrustBean(entrustBean, dataRequestBuilder);
    }

    /**
     * Instance counterparts of the static bridges: each one calls exactly one private handler and
     * adds no logic of its own.
     */
    void deliverBuyResult(Bean11110 bean11110) {
        showBuyResult(bean11110);
    }

    void deliverHoldingsResult(Bean11146_12130 bean11146_12130) {
        showHoldingsResult(bean11146_12130);
    }

    void deliverCancelQueryResult(Bean11146_12130 bean11146_12130) {
        showCancelQueryResult(bean11146_12130);
    }

    void deliverCancelQueryFailure(RequestError response) {
        onCancelQueryFailed(response);
    }

    void deliverCancelResult(Bean22010 bean22010) {
        showCancelResult(bean22010);
    }

    void deliverCancelFailure(RequestError response) {
        onCancelFailed(response);
    }

    /**
     * Status results reach showStatusResult either through this method or through
     * invokeShowStatusResult.
     */
    void deliverStatusResult(Bean22028 bean22028) {
        showStatusResult(bean22028);
    }
}
