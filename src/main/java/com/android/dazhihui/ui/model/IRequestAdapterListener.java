package com.android.dazhihui.ui.model;

import com.android.dazhihui.net.request.NetRequest;

/**
 * The request calls of an object that sends through a RequestAdapter.
 */
public interface IRequestAdapterListener {
    void registRequestListener(NetRequest request);

    void sendRequest(NetRequest request);

    void removeRequest(NetRequest request);

    void setAutoRequest(NetRequest request);

    void setAutoRequestPeriod(long millisecond);
}
