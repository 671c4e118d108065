/*
 * Central entry point for requests: trade requests go to TradeChannel first, HTTP requests run on
 * a cached thread pool, and NetRequest2 requests go to MarketRequestQueue's shared socket.
 * MarketRequestQueue and HostSpeedTester call back into the package-private deliver methods, which
 * post each outcome to the request's listener on the main thread. watchTimeout arms a one-shot
 * timer per market request. The session id set from outside is written into market frames, and
 * lastErrorMessage keeps the text of the latest timeout or exception passed to deliverTimeout or
 * deliverException.
 */
package com.android.dazhihui.net;

import android.content.Context;

import com.android.dazhihui.DzhApplication;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends every request of the app. HTTP requests run on a pool; binary requests (NetRequest2) run
 * on the market server's socket, one handleResponse per sub-reply. Every outcome reaches the
 * request's listener on the main thread.
 */
public class NetworkManager {
    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_OTHER
    }

    public interface DispatchListener {
        void finishMarketDispatch();
    }

    private static NetworkManager instance;
    private Context context;
    private final ExecutorService httpExecutor = Executors.newCachedThreadPool();
    /**
     * Single thread that runs every market timeout check.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MarketRequestQueue marketQueue = new MarketRequestQueue(this);
    private final List<DispatchListener> dispatchListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a session set on one thread is seen by the threads that build frames.
     */
    private volatile long sessionId;
    private volatile String lastErrorMessage = "";

    public static synchronized NetworkManager getInstance() {
        // A new manager replaces the old one when its stored context is no longer the current
        // application object; the new one has no context until init is called.
        if (instance == null || (instance.context != null && instance.context != DzhApplication.getInstance())) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void sendRequest(NetRequest request) {
        // TradeChannel returns true for trade requests, which it stamps and queues itself, so they
        // skip the routing below.
        if (TradeChannel.getInstance().send(request)) {
            return;
        }
        request.setStartTime(System.currentTimeMillis());
        if (request instanceof HttpRequest) {
            sendHttp((HttpRequest) request);
        } else if (request instanceof NetRequest2) {
            marketQueue.addRequest((NetRequest2) request);
        }
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    long getSessionId() {
        return sessionId;
    }

    /**
     * Whether the socket to the market / user-centre server is up.
     */
    public boolean isConnected() {
        return marketQueue.isConnected();
    }

    /**
     * Whether the user centre has given this connection a session.
     */
    public boolean isLoginReady() {
        // Zero stands for no session.
        return sessionId != 0;
    }

    public void resetConnection() {
        marketQueue.close();
    }

    public NetworkInfo getConnectivity() {
        // getActiveNetworkInfo gives null when no network is active, and the callers below test
        // for it. Needs init first, as context is null before.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getConnectivity();
        return info != null && info.isConnected();
    }

    public NetworkType getNetworkType() {
        NetworkInfo info = getConnectivity();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Mobile subtypes not listed, for example HSDPA, fall through to NETWORK_OTHER.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_OTHER;
        }
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public void addDispatchListener(DispatchListener listener) {
        dispatchListeners.add(listener);
    }

    public void removeDispatchListener(DispatchListener listener) {
        dispatchListeners.remove(listener);
    }

    void dispatchFinished() {
        // Listeners run on the main thread; the copy-on-write list lets a listener remove itself
        // while the loop runs.
        mainHandler.post(() -> {
            for (DispatchListener listener : dispatchListeners) {
                listener.finishMarketDispatch();
            }
        });
    }

    /**
     * Traffic of the market socket, for the user centre's statistics.
     */
    void countSent(final int bytes) {
        // Posted so UserManager is updated from the main thread, whichever socket thread counted
        // the bytes.
        mainHandler.post(() -> UserManager.getInstance().increaseRequestDataLength(bytes));
    }

    void countReceived(final int bytes) {
        mainHandler.post(() -> UserManager.getInstance().increaseResponseDataLength(bytes));
    }

    void watchTimeout(final NetRequest2 request) {
        // Fires once after getTimeout() ms; timeOut returns false when the reply or an error came
        // first, so a request already answered or failed does not also get a timeout.
        timer.schedule(() -> {
            if (marketQueue.timeOut(request)) {
                deliverTimeout(request);
            }
        }, request.getTimeout(), TimeUnit.MILLISECONDS);
    }

    void deliverTimeout(final NetRequest request) {
        lastErrorMessage = "请求超时";
        final ResponseListener listener = request.getResponseListener();
        if (listener != null) {
            mainHandler.post(() -> listener.handleTimeout(request));
        }
    }

    void deliver(final NetRequest2 request, final List<BinaryResponse2.ResponsePayload> payloads) {
        final ResponseListener listener = request.getResponseListener();
        if (listener != null) {
            // One posted task hands every sub-reply of the frame to the listener in frame order.
            mainHandler.post(() -> {
                for (BinaryResponse2.ResponsePayload payload : payloads) {
                    listener.handleResponse(request, new BinaryResponse2(payload));
                }
            });
        }
    }

    void deliverException(final NetRequest request, final Exception e) {
        // String.valueOf turns a null exception message into the text "null" instead of failing.
        lastErrorMessage = String.valueOf(e.getMessage());
        final ResponseListener listener = request.getResponseListener();
        if (listener != null) {
            mainHandler.post(() -> listener.netException(request, e));
        }
    }

    private void sendHttp(final HttpRequest request) {
        // HTTP outcomes reach the listener directly and leave lastErrorMessage unchanged.
        httpExecutor.execute(() -> {
            final ResponseListener listener = request.getResponseListener();
            try {
                final byte[] body = fetch(request);
                if (listener != null) {
                    mainHandler.post(() -> listener.handleResponse(request, new BinaryResponse(body)));
                }
            } catch (SocketTimeoutException e) {
                if (listener != null) {
                    mainHandler.post(() -> listener.handleTimeout(request));
                }
            } catch (Exception e) {
                if (listener != null) {
                    mainHandler.post(() -> listener.netException(request, e));
                }
            }
        });
    }

    private byte[] fetch(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // Both timeouts take the request's value, so a slow connect and a stalled read each fail
        // after that many ms.
        connection.setConnectTimeout((int) request.getTimeout());
        connection.setReadTimeout((int) request.getTimeout());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            // With an entity the request becomes a POST with that body; without one
            // HttpURLConnection keeps its default GET.
            if (request.getEntity() != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (request.getEntity().getContentType() != null) {
                    connection.setRequestProperty("Content-Type", request.getEntity().getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    request.getEntity().writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 or higher becomes an IOException reported through netException; a 404,
            // for example, never reaches handleResponse.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + request.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // buffered in memory.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toByteArray();
            }
        } finally {
            // Runs on every path, including the status error thrown above.
            connection.disconnect();
        }
    }
}
