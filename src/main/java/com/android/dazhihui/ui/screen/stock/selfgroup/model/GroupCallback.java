package com.android.dazhihui.ui.screen.stock.selfgroup.model;

/**
 * Result of a SelfGroupManager call. A failure reaches both onError (with the message) and
 * onFailure; callers override the one they need.
 */
public interface GroupCallback<T> {
    void onSuccess(T result);

    default void onError(String message) {
    }

    default void onFailure(T result) {
    }
}
