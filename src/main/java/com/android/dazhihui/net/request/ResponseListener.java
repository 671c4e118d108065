package com.android.dazhihui.net.request;

/**
 * Receives the outcome of a request: its reply, an IO failure or a timeout.
 */
public interface ResponseListener {
    void handleResponse(NetRequest request, NetResponse response);

    void netException(NetRequest request, Exception exception);

    void handleTimeout(NetRequest request);
}
