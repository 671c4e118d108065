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
    private Object extra;
    private NextHandler nextHandler;
    private boolean retryable = true;
    private String description;
    private String address;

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

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getResult() {
        return extra;
    }

    public void setNextHandler(NextHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * The step that follows this request; its owner hears of failures the caller forwards.
     */
    public NextHandler getRequest() {
        return nextHandler;
    }

    /**
     * Marks this request done and runs the step that follows it.
     */
    public void complete(Object extra) {
        if (nextHandler != null) {
            nextHandler.invokeNextHandle(extra);
        }
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * A request that nobody listens to takes no slot among those awaiting a reply.
     */
    public boolean needsResponse() {
        return responseListener != null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * "host:port" of the server the request goes to.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
