package com.android.dazhihui.mvp.net;

import com.android.dazhihui.mvp.model.RequestError;

/**
 * The request failed on the network: exception (1) or timeout (2).
 */
public interface ResponseCallback {
    void onResponse(RequestError error);
}
