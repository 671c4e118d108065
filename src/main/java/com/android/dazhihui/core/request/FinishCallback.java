package com.android.dazhihui.core.request;

/**
 * Called once after every answer (or failure) of a trade request.
 */
public interface FinishCallback {
    void finish();
}
