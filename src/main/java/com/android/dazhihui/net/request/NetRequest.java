package com.android.dazhihui.net.request;

/**
 * Base of every request sent through NetworkManager.
 */
public class NetRequest {
    private ResponseListener responseListener;
    private Object tag;
    private Object extraData;
    private long timeout = 15000L;
    private long startTime;

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
