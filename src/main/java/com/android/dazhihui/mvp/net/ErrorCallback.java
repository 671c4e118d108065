package com.android.dazhihui.mvp.net;

import com.android.dazhihui.mvp.model.RequestError;

/**
 * The server answered with a failure (3), no rows (4), or an answer that could not be converted (5).
 */
public interface ErrorCallback {
    void onError(RequestError error);
}
