/*
 * Shared plumbing for network requests that report to a RequestView and a set of callbacks.
 * Network events reach this object through requestAdapter, which drops every callback once
 * cancelled is set. Exception and timeout are handled here, while handleResponse and startRequest
 * are left to subclasses. Both handled failure paths end in finishRequest, which hides the loading
 * indicator and fires finishCallback.
 */
package com.android.dazhihui.b.request;

import com.android.dazhihui.R;
import com.android.dazhihui.b.convert.Converter;
import com.android.dazhihui.core.request.FinishCallback;
import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.net.ErrorCallback;
import com.android.dazhihui.mvp.net.ResponseCallback;
import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;

import java.util.ArrayList;

public abstract class BaseRequest implements ResponseListener, IRequestAdapterListener {

    /* 界面回调接口 */
    protected RequestView view;
    /* 是否显示加载提示 */
    protected boolean loadingEnabled;
    protected ResponseCallback responseListener;
    protected FinishCallback finishCallback;
    protected ErrorCallback errorListener;
    protected boolean showError;
    protected boolean showDialog;
    protected Object extra;
    protected boolean cancelled = false;

    protected ResultListener resultListener;
    protected int requestId;

    protected ArrayList<Converter> converters;

    /**
     * A null view marks a released request, so nothing is shown or called, not even finishRequest.
     * Otherwise responseListener gets a RequestError with code 1 carrying the exception and the
     * request's extra data.
     */
    @Override
    public void netException(NetRequest request, Exception ex) {
        // 释放后不再回调
        if (view == null)
            return;
        if (showError && view != null) {
            view.showMsg(R.string.request_data_exception);
        }
        if (responseListener != null) {
            responseListener.onResponse(new RequestError(1, ex, request.getExtraData()));
        }
        finishRequest();
    }

    /**
     * Mirrors netException with the timeout message and error code 2, which carries no exception.
     */
    @Override
    public void handleTimeout(NetRequest request) {
        // 释放后不再回调
        if (view == null)
            return;
        if (showError && view != null) {
            view.showMsg(R.string.request_data_timeout);
        }
        if (responseListener != null) {
            responseListener.onResponse(new RequestError(2, request.getExtraData()));
        }
        finishRequest();
    }

    /**
     * Loading is hidden only when it was enabled and a view remains; finishCallback runs either
     * way.
     */
    protected void finishRequest() {
        if (loadingEnabled && view != null)
            view.hideLoading();
        if (finishCallback != null)
            finishCallback.finish();
    }

    /**
     * Each Ex callback forwards to this object unless cancelled is set, so a cancelled request
     * ignores late replies.
     */
    protected RequestAdapter requestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(NetRequest request, NetResponse response) {
            if (BaseRequest.this.cancelled)
                return;
            BaseRequest.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(NetRequest request, Exception ex) {
            if (BaseRequest.this.cancelled)
                return;
            BaseRequest.this.netException(request, ex);
        }

        @Override
        public void handleTimeoutEx(NetRequest request) {
            if (BaseRequest.this.cancelled)
                return;
            BaseRequest.this.handleTimeout(request);
        }
    };

    /**
     * Registration, sending and auto-request settings all delegate straight to requestAdapter.
     */
    @Override
    public void registRequestListener(NetRequest request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(NetRequest request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(NetRequest request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long millisecond) {
        requestAdapter.setAutoRequestPeriod(millisecond);
    }

    /**
     * Subclasses build and send their request here.
     */
    protected abstract void startRequest();
}
