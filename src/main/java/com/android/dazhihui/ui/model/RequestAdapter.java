/*
 * Sends every request through the NetworkManager singleton and filters the callbacks it receives
 * by membership in the registered set. registRequestListener must run before a request is sent for
 * its outcome to be delivered, because it both records the request and makes this adapter the
 * request's listener. removeRequest only drops the request from the set, so later callbacks for it
 * are silently ignored. One auto request at a time is re-sent on a main-thread Handler.
 */
package com.android.dazhihui.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends requests for its owner and passes the outcomes of the requests registered with it (and
 * not removed since) to the *Ex methods; can resend one request periodically.
 */
public abstract class RequestAdapter implements ResponseListener, IRequestAdapterListener {
    private final Set<NetRequest> requests = new HashSet<>();
    /**
     * Bound to the main looper, so auto sends and their reposts run on the UI thread whatever
     * thread calls setAutoRequest.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetRequest autoRequest;
    private long autoRequestPeriod = 5000L;
    private final Runnable autoRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoRequest != null) {
                sendRequest(autoRequest);
                // Reposts itself after each send. The period is read again on each cycle, so a
                // setAutoRequestPeriod change takes effect from the next cycle without a restart.
                handler.postDelayed(this, autoRequestPeriod);
            }
        }
    };

    public abstract void handleResponseEx(NetRequest request, NetResponse response);

    public abstract void netExceptionEx(NetRequest request, Exception ex);

    public abstract void handleTimeoutEx(NetRequest request);

    @Override
    public void registRequestListener(NetRequest request) {
        requests.add(request);
        request.setResponseListener(this);
    }

    @Override
    public void sendRequest(NetRequest request) {
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void removeRequest(NetRequest request) {
        requests.remove(request);
        // Removing the current auto request also stops its timer.
        if (request == autoRequest) {
            setAutoRequest(null);
        }
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        // Cancels any pending cycle first, so switching requests never leaves two runnables
        // posted. The first send comes one period after the call, not at once.
        handler.removeCallbacks(autoRunnable);
        autoRequest = request;
        if (request != null) {
            handler.postDelayed(autoRunnable, autoRequestPeriod);
        }
    }

    @Override
    public void setAutoRequestPeriod(long millisecond) {
        autoRequestPeriod = millisecond;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (requests.contains(request)) {
            handleResponseEx(request, response);
        }
    }

    @Override
    public void netException(NetRequest request, Exception ex) {
        if (requests.contains(request)) {
            netExceptionEx(request, ex);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (requests.contains(request)) {
            handleTimeoutEx(request);
        }
    }
}
