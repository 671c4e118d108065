package com.android.dazhihui.mvp.net;

/**
 * Receives the bean a trade answer was converted to.
 */
public interface ResultListener<R> {
    void onResult(R result);
}
