/*
 * Carries what EventBus needs to resolve a destination: always a code, plus either a context with
 * an optional intent, bundle and request type for opening screens, or free params for route. The
 * params constructor leaves the context null, so EventBus.buildIntent's fallback returns null for
 * such a request.
 */
package com.android.dazhihui.ui.delegate.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A request for a screen or fragment, identified by its code, handed to EventBus.
 */
public class NavigationRequest {
    private final int code;
    private Context context;
    private Intent intent;
    private Bundle bundle;
    /**
     * Stays 0 unless the five-argument constructor sets it.
     */
    private int requestType;
    private Object[] params;

    public NavigationRequest(Context context, Intent intent, int code) {
        this.context = context;
        this.intent = intent;
        this.code = code;
    }

    public NavigationRequest(Context context, int code) {
        this(context, null, code);
    }

    public NavigationRequest(Context context, Intent intent, Bundle bundle, int requestType, int code) {
        this(context, intent, code);
        this.bundle = bundle;
        this.requestType = requestType;
    }

    /**
     * Called with no params after the code, the varargs array is empty rather than null.
     */
    public NavigationRequest(int code, Object... params) {
        this.code = code;
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getRequestType() {
        return requestType;
    }

    public Object[] getParams() {
        return params;
    }
}
