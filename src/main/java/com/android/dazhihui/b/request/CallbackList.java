/*
 * Holds RequestLifecycle objects so they can be released or detached together.
 */
package com.android.dazhihui.b.request;

import com.android.dazhihui.core.request.RequestLifecycle;

import java.util.ArrayList;
import java.util.List;

public class CallbackList {
    private List<RequestLifecycle> listeners;

    public CallbackList() {
    }

    /**
     * Null and entries already present by equals are ignored; the list is created on first add.
     */
    public void addListener(RequestLifecycle l) {
        if (l == null)
            return;
        if (listeners == null)
            listeners = new ArrayList<>();
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Releases each listener, then empties the list.
     */
    public void cancelAll() {
        if (listeners == null || listeners.isEmpty())
            return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).release();
        }
        listeners.removeAll(listeners);
    }

    /**
     * Calls detach on each listener but keeps them all registered.
     */
    public void resumeAll() {
        if (listeners == null || listeners.isEmpty())
            return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).detach();
        }
    }
}
