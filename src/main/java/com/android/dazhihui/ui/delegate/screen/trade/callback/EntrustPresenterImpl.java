/*
 * Presenter for the entrust screen that turns each contract method into one DataRequest and routes
 * the replies back to EntrustView. Each method picks a result class, a request id or a setup step,
 * and display flags, then passes callback objects built around this presenter to configure in the
 * slots for result, error, response and finish. Those callbacks call the package-private notify
 * and on methods here, each of which makes a single view call. Two static helpers map a query type
 * or a category mode to a request id. The static deliver methods forward to instance methods. No
 * fields are kept, so calls share no state.
 */
package com.android.dazhihui.ui.delegate.screen.trade.callback;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.screen.trade.contract.EntrustContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import java.util.HashMap;

public class EntrustPresenterImpl extends EntrustContract.EntrustPresenter {

    /**
     * Only a result listener is configured here, and the error, response and finish slots are
     * null.
     */
    @Override
    public void queryByKeys(String keywords, String code) {
        // Request 11102 shows a loading indicator and a toast but no error display. Keywords go
        // under field 1003 and code under 1036.
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(true)
                .setShowError(false)
                .setShowToast(true)
                .setResultClass(Bean11102.class)
                .setRequestId(11102)
                .putParam("1003", keywords)
                .putParam("1036", code)
                .configure(ReceiveBean11102Callback.create(this), null, null, null)
                .execute2());
    }

    /**
     * Called by ReceiveBean11102Callback after it casts the result.
     */
    void notifyBean11102(Bean11102 data) {
        view.showBean11102(data);
    }

    /**
     * QueryErrorDelegate and QueryFinishDelegate fill the error and response slots, and the finish
     * slot is null, so loading, error display and toast all stay off for this request.
     */
    @Override
    public void queryByType(int queryType, HashMap<String, String> params) {
        // Unlike the other queries, no request id is set directly here. The queryType is passed on
        // through the applyTo step.
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(false)
                .setShowError(false)
                .setShowToast(false)
                .setResultClass(Bean12124.class)
                .putAllParams(params)
                .applyTo(RequestIdCallback.create(queryType))
                .configure(Bean12124Callback.create(this),
                        QueryErrorDelegate.create(this),
                        QueryFinishDelegate.create(this),
                        null)
                .execute2());
    }

    /**
     * The view gets type-query results here and deals results through notifyBean12124Detail,
     * although both carry a Bean12124.
     */
    void notifyBean12124(Bean12124 data) {
        view.showBean12124(data);
    }

    final void onQueryError(RequestError error) {
        view.showError(error);
    }

    /**
     * Every finish handler in this class, this one included, does nothing but call
     * dismissProgress.
     */
    final void onQueryFinish(RequestError error) {
        view.dismissProgress();
    }

    /**
     * Request 22028 shows no loading indicator, and the caller's params supply every field because
     * no fixed parameter is added.
     */
    @Override
    public void queryOrders(HashMap<String, String> params) {
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(false)
                .setShowError(false)
                .setShowToast(false)
                .setResultClass(Bean22028.class)
                .setRequestId(22028)
                .putAllParams(params)
                .configure(Bean22028Handler.create(this),
                        DetailErrorDelegate.create(this),
                        DetailFinishDelegate.create(this),
                        null)
                .execute2());
    }

    /**
     * Also reached through the static deliverBean22028.
     */
    void notifyBean22028(Bean22028 data) {
        view.showBean22028(data);
    }

    final void onDetailError(RequestError error) {
        view.showDetailError(error);
    }

    final void onDetailFinish(RequestError error) {
        view.dismissProgress();
    }

    /**
     * No request id is set here; categoryMode, convertibleBond and record reach the builder only
     * through the applyTo step, and setShowDialog(false) takes the place of the setShowToast call
     * that the queries make.
     */
    @Override
    public void submitEntrust(AccountRecord record, int categoryMode,
                              boolean convertibleBond, HashMap<String, String> params) {
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(true)
                .setShowError(false)
                .setShowDialog(false)
                .setResultClass(EntrustBean.class)
                .putAllParams(params)
                .applyTo(RequestBuilderCallback.create(categoryMode, convertibleBond, record))
                .configure(ReceiveEntrustCallback.create(this),
                        SubmitErrorCallback.create(this),
                        StatusErrorCallback.create(this),
                        null)
                .execute2());
    }

    /**
     * Called by ReceiveEntrustCallback after it casts the result to EntrustBean.
     */
    void notifyEntrust(EntrustBean bean) {
        view.showEntrust(bean);
    }

    /**
     * Called by SubmitErrorCallback, while StatusErrorCallback leads to onSubmitFinish.
     */
    final void onSubmitError(RequestError error) {
        view.showSubmitError(error);
    }

    final void onSubmitFinish(RequestError error) {
        view.dismissProgress();
    }

    /**
     * It uses the same request id and bean type as queryByType, but its result listener and its
     * error and response delegates are different.
     */
    @Override
    public void queryDeals(HashMap<String, String> params) {
        // Deals use request 12124, the same id as query types 2 to 5, and report through
        // notifyBean12124Detail.
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(true)
                .setShowError(false)
                .setShowToast(false)
                .setResultClass(Bean12124.class)
                .setRequestId(12124)
                .putAllParams(params)
                .configure(Bean12124Handler.create(this),
                        RefreshErrorDelegate.create(this),
                        CancelResponseDelegate.create(this),
                        null)
                .execute2());
    }

    /**
     * Also reached through the static deliverBean12124Detail.
     */
    void notifyBean12124Detail(Bean12124 bean) {
        view.showBean12124Detail(bean);
    }

    final void onRefreshError(RequestError error) {
        view.showRefreshError(error);
    }

    /**
     * deliverCancelResponse forwards here as well.
     */
    void onRefreshFinish(RequestError error) {
        view.dismissProgress();
    }

    /**
     * Request 12154 shows a loading indicator and sends the caller's params; its handlers
     * onStatusError and onStatusFinish have the static forwarders deliverErrorResponse and
     * deliverFinishResponse.
     */
    @Override
    public void queryAccounts(HashMap<String, String> params) {
        sendRequest(new DataRequest.DataRequestBuilder()
                .setView(view)
                .setShowLoading(true)
                .setShowError(false)
                .setShowToast(false)
                .setResultClass(Bean12154.class)
                .setRequestId(12154)
                .putAllParams(params)
                .configure(Bean12154Handler.create(this),
                        ErrorResponseDelegate.create(this),
                        FinishResponseDelegate.create(this),
                        null)
                .execute2());
    }

    void notifyBean12154(Bean12154 bean) {
        view.showBean12154(bean);
    }

    void onStatusError(RequestError error) {
        view.showStatusError(error);
    }

    void onStatusFinish(RequestError error) {
        view.dismissProgress();
    }

    // Picks the request id from the query type
    static void configureQueryType(int queryType, DataRequest.DataRequestBuilder builder) {
        // Type 0 maps to 11110, 1 to 12130, and 2 to 5 to 12124. Any other type leaves the
        // builder untouched.
        if (queryType == 0) {
            builder.setRequestId(11110);
        } else if (queryType == 1) {
            builder.setRequestId(12130);
        } else if (queryType == 2 || queryType == 3 || queryType == 5 || queryType == 4) {
            builder.setRequestId(12124);
        }
    }

    // Picks the request id from the category mode and flag, then attaches the record
    static void configureSubmitType(int categoryMode, boolean convertibleBond,
                                    AccountRecord record, DataRequest.DataRequestBuilder builder) {
        // Examples: mode 1 with the flag set gives 12230, mode 4 without it gives 12026, and mode
        // 3 gives 12026 whatever the flag is.
        if (categoryMode == 0 || categoryMode == 1) {
            if (convertibleBond) {
                builder.setRequestId(12230);
            } else {
                builder.setRequestId(12134);
            }
        } else if (categoryMode == 2 || categoryMode == 5 || categoryMode == 4) {
            if (convertibleBond) {
                builder.setRequestId(12232);
            } else {
                builder.setRequestId(12026);
            }
        } else if (categoryMode == 3) {
            builder.setRequestId(12026);
        }
        // The tag is set after the id checks for every mode, including a mode such as 6 that sets
        // no id, so the record goes with the request either way.
        builder.setTag(record);
    }

    // Bridges for the callback classes of this package.

    static void deliverBean12124Detail(EntrustPresenterImpl presenter, Bean12124 bean) {
        presenter.notifyBean12124Detail(bean);
    }

    static void deliverBean12124(EntrustPresenterImpl presenter, Bean12124 bean) {
        presenter.notifyBean12124(bean);
    }

    static void deliverBean12154(EntrustPresenterImpl presenter, Bean12154 bean) {
        presenter.notifyBean12154(bean);
    }

    static void deliverBean22028(EntrustPresenterImpl presenter, Bean22028 bean) {
        presenter.notifyBean22028(bean);
    }

    static void deliverCancelResponse(EntrustPresenterImpl presenter, RequestError error) {
        // A cancel response ends in onRefreshFinish, the same handler that queryDeals uses.
        presenter.onRefreshFinish(error);
    }

    /**
     * Finish and error responses here go to the status handlers that queryAccounts uses.
     */
    static void deliverFinishResponse(EntrustPresenterImpl presenter, RequestError error) {
        presenter.onStatusFinish(error);
    }

    static void deliverErrorResponse(EntrustPresenterImpl presenter, RequestError error) {
        presenter.onStatusError(error);
    }
}
