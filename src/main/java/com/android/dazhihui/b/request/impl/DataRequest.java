package com.android.dazhihui.b.request.impl;

import android.text.TextUtils;

import com.android.dazhihui.b.convert.Converter;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.b.convert.reflect.ParsedResult;
import com.android.dazhihui.b.convert.reflect.ReflectConverter;
import com.android.dazhihui.b.request.BaseRequest;
import com.android.dazhihui.mvp.net.ErrorCallback;
import com.android.dazhihui.core.request.FinishCallback;
import com.android.dazhihui.core.request.RequestLifecycle;
import com.android.dazhihui.mvp.net.ResponseCallback;
import com.android.dazhihui.mvp.net.ResultListener;
import com.android.dazhihui.mvp.net.request.BuilderSetup;
import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.model.PacketCodec;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.executor.ExecutorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 核心交易请求
 */
public class DataRequest extends BaseRequest implements RequestLifecycle, TradeController.Listener {

    private boolean useNewModel = false;
    private Class converterClass;
    private HashMap<String, String> extraParams;
    private boolean showToast;
    private StringBuffer bodyBuffer;
    private String extraText;

    /* 调用 */
    private AsyncRequest sentRequest = null;
    /* 自动重连处理 */
    private AsyncRequest pendingRequest;
    private byte[] pendingBody;
    private Converter converter = null;

    private DataRequest() {
    }

    @Override
    protected void startRequest() {
        if (!DeviceInfo.isLoggedIn() || requestId <= 0 || ((converters == null || converters.isEmpty()) && converterClass == null)) {
            finishRequest();
            return;
        }
        AccountRecord accountRecord;
        if (useNewModel)
            accountRecord = new AccountRecord(String.valueOf(requestId));
        else
            accountRecord = DeviceInfo.createRecord(String.valueOf(requestId));
        // Other params
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                accountRecord.put(entry.getKey(), Functions.formatParamValue(entry.getValue()));
            }
        }
        // Extra text
        if (!TextUtils.isEmpty(extraText)) {
            accountRecord.setExtraText(extraText);
        }
        DataPacket[] packets;
        if (!TextUtils.isEmpty(bodyBuffer)) {
            accountRecord.setBody(bodyBuffer);
            packets = new DataPacket[]{new DataPacket(accountRecord.toBytes())};
        } else {
            packets = new DataPacket[]{new DataPacket(accountRecord.toPacketBytes())};
        }
        AsyncRequest request = new AsyncRequest(packets);
        request.setTag(extra);
        sentRequest = request;
        registRequestListener(sentRequest);
        sendOrRelogin(sentRequest);
    }

    private void sendOrRelogin(NetRequest request) {
        boolean isRequestPacket = request instanceof AsyncRequest;
        if (isRequestPacket) {
            AsyncRequest asyncRequest = (AsyncRequest) request;
            String record = PacketCodec.decodeString(asyncRequest.getPackets()[0].getData());
            int index = record.indexOf("21004=");
            String errId = record.substring(index + 6, record.indexOf("\u0001",
                    index));
            if (DeviceInfo.isLoggedIn() && isRequestPacket && DeviceInfo.needsRelogin(errId)) {
                TradeController.getInstance().setListener(this);
                pendingRequest = asyncRequest;
                pendingBody = asyncRequest.getPackets()[0].getData();
            }
            if (TradeController.getInstance().getState() != TradeController.STATE_READY
                    && NetworkManager.getInstance().isConnected()
                    && DeviceInfo.isLoggedIn() && DeviceInfo.needsRelogin(errId)) {
                removeRequest(request);
                TradeController.getInstance().reLogin();
                return;
            }
        }
        sendRequest(request);
        if (loadingEnabled && view != null) {
            view.showLoading();
        }
    }

    /**
     * 自动重连
     */
    @Override
    public void resendRequest() {
        if (pendingRequest == null || pendingBody == null)
            return;
        DataPacket[] packets = new DataPacket[]{new DataPacket(pendingBody)};
        pendingRequest.setPackets(packets);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // 释放后不再回调
        if (view == null)
            return;
        if (response == null) {
            finishRequest();
            return;
        }
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        if (DataPacket.isValid(packet, AppContext.getInstance().getContext())) {
            AccountRecord record = AccountRecord.parse(packet.getData());
            String decoded = PacketCodec.decodeString(packet.getData());
            if (decoded != null) {
                record.setDecodedBody(decoded);
            }
            if (!record.isSuccess()) {
                if (view != null) {
                    if (showDialog) {
                        view.displayDialog(record.getMessage());
                    } else if (showToast) {
                        view.showMsg(record.getMessage());
                    }
                }
                if (errorListener != null) {
                    errorListener.onError(new RequestError(3, record, request.getExtraData()));
                }
            } else {
                if (record.getRowCount() > 0) {
                    if (converters != null && !converters.isEmpty()) {
                        converter = converters.get(0);
                    } else {
                        converter = new ReflectConverter(converterClass);
                    }
                    ExecutorManager.getInstance().getHandleExecutor().execute(() -> parseResponse(record, request));
                    return;
                } else {
                    if (errorListener != null) {
                        errorListener.onError(new RequestError(4, record, request.getExtraData()));
                    }
                }
            }
        }
        finishRequest();
    }

    final void parseResponse(AccountRecord record, final NetRequest request) {
        ParsedResult parsedBeans;
        try {
            parsedBeans = (ParsedResult) converter.convert(record);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(new RequestError(5, record, request.getExtraData()));
            }
            finishRequest();
            return;
        }
        if (parsedBeans != null) {
            parsedBeans.setExtraData(request.getExtraData());
            parsedBeans.setDataHolder(record);
            if (resultListener != null) {
                ExecutorManager.getInstance().getParseExecutor().execute(() -> deliverResult(parsedBeans));
            }
        }
        finishRequest();
    }

    private void deliverResult(ParsedResult data) {
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(data);
        }
    }

    protected void applyBuilder(DataRequestBuilder builder) {
        this.view = builder.view;
        this.loadingEnabled = builder.showLoading;
        this.showError = builder.showError;
        this.showDialog = builder.showDialog;
        this.finishCallback = builder.finishCallback;
        this.errorListener = builder.errorListener;
        this.responseListener = builder.responseListener;
        this.extra = builder.tag;
        this.converters = builder.converters;
        this.requestId = builder.requestId;
        this.resultListener = builder.listener;
        this.extraParams = builder.params;
        this.converterClass = builder.resultClass;
        this.showToast = builder.showToast;
        this.bodyBuffer = builder.bodyBuffer;
        this.useNewModel = builder.useNewModel;
        this.extraText = builder.extraText;
    }

    @Override
    public void release() {
        cancelled = true;
        view = null;
        finishCallback = null;
        errorListener = null;
        responseListener = null;
        extra = null;
        converters = null;
        resultListener = null;
        extraParams = null;
        pendingBody = null;
        pendingRequest = null;
        converterClass = null;
        bodyBuffer = null;
        extraText = null;
        converter = null;
        sentRequest = null;
        if (TradeController.getInstance().hasListener(this))
            TradeController.getInstance().setListener(null);
    }

    @Override
    public void detach() {
        if (TradeController.getInstance().hasListener(this))
            TradeController.getInstance().setListener(null);
    }

    public static <R> DataRequestBuilder<R> newBuilder() {
        return new DataRequestBuilder<R>()
                .setShowLoading(true)
                .setShowError(true)
                .setShowDialog(true);
    }

    /**
     * Builder类
     */
    public static class DataRequestBuilder<R> implements RequestLifecycle {

        private RequestView view;
        private DataRequest owner;
        private boolean showLoading;
        private boolean showError;
        private boolean showDialog;
        private boolean showToast;

        private Object tag; // extra

        private FinishCallback finishCallback;
        private ErrorCallback errorListener;
        private ResponseCallback responseListener;
        private HashMap<String, String> params;
        private ArrayList<Converter> converters;
        private int requestId;
        private ResultListener<R> listener;
        private Class resultClass;
        private StringBuffer bodyBuffer;
        private String extraText;

        private boolean useNewModel = false;

        public DataRequestBuilder() {
        }

        public DataRequestBuilder<R> putParam(String name, String value) {
            ensureParams();
            params.put(name, value);
            return this;
        }

        public DataRequestBuilder<R> applyTo(BuilderSetup supplier) {
            ensureParams();
            supplier.apply(this);
            return this;
        }

        public DataRequestBuilder<R> putAllParams(HashMap<String, String> map) {
            ensureParams();
            params.putAll(map);
            return this;
        }

        public DataRequestBuilder<R> replaceParams(HashMap<String, String> map) {
            ensureParams();
            params.clear();
            params.putAll(map);
            return this;
        }

        public DataRequestBuilder<R> putIntParam(String name, int value) {
            ensureParams();
            params.put(name, String.valueOf(value));
            return this;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public DataRequestBuilder<R> setResultClass(Class clazz) {
            this.resultClass = clazz;
            return this;
        }

        private void ensureParams() {
            if (params == null)
                params = new HashMap<>();
        }

        /**
         * 设置请求回调
         */
        public DataRequestBuilder<R> setListener(ResultListener<R> listener) {
            storeListener(listener);
            return this;
        }

        public DataRequestBuilder<R> configure(ResultListener<R> listener, ErrorCallback errorListener, ResponseCallback responseListener, FinishCallback finishCallback) {
            storeListener(listener);
            setErrorListener(errorListener);
            setResponseListener(responseListener);
            setFinishCallback(finishCallback);
            return this;
        }

        private void storeListener(ResultListener<R> listener) {
            this.listener = listener;
        }

        public DataRequestBuilder<R> setRequestId(int cmd) {
            this.requestId = cmd;
            return this;
        }

        public DataRequestBuilder<R> setView(RequestView view) {
            this.view = view;
            return this;
        }

        public DataRequestBuilder<R> setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public DataRequestBuilder<R> setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public DataRequestBuilder<R> setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public DataRequestBuilder<R> setShowError(boolean showError) {
            this.showError = showError;
            return this;
        }

        public DataRequestBuilder<R> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        protected void setFinishCallback(FinishCallback finishCallback) {
            this.finishCallback = finishCallback;
        }

        protected void setErrorListener(ErrorCallback errorListener) {
            this.errorListener = errorListener;
        }

        protected void setResponseListener(ResponseCallback listener) {
            this.responseListener = listener;
        }

        public DataRequestBuilder<R> execute2() {
            if (owner != null) {
                owner.release();
                owner = null;
            }
            owner = new DataRequest();
            owner.applyBuilder(this);
            owner.startRequest();
            return this;
        }

        @Override
        public void release() {
            if (owner != null) {
                owner.release();
                owner = null;
            }
            view = null;
            finishCallback = null;
            errorListener = null;
            responseListener = null;
            tag = null;
            converters = null;
            listener = null;
            params = null;
            resultClass = null;
            bodyBuffer = null;
            extraText = null;
        }

        @Override
        public void detach() {
            if (owner != null) {
                owner.detach();
            }
        }
    }
}
