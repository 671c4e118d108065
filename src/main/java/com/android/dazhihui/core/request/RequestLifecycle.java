package com.android.dazhihui.core.request;

/**
 * A request its owner can release (no more callbacks) or detach (stop waiting for a relogin).
 */
public interface RequestLifecycle {
    void release();

    void detach();
}
