package com.android.dazhihui.net.request;

/**
 * The step that runs once a request has completed. Its owner, when it listens to replies, hears
 * of the failures that the request's handler forwards.
 */
public abstract class NextHandler {
    private final Object owner;

    public NextHandler(Object owner) {
        this.owner = owner;
    }

    public ResponseListener getRequestListener() {
        return owner instanceof ResponseListener ? (ResponseListener) owner : null;
    }

    public abstract void invokeNextHandle(Object extra);
}
