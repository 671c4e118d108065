package com.android.dazhihui.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends every request of the app. HTTP requests run on a pool; their outcome reaches the request's
 * listener on the main thread.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private Context context;
    private final ExecutorService httpExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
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
        if (TradeChannel.getInstance().send(request)) {
            return;
        }
        request.setStartTime(System.currentTimeMillis());
        if (request instanceof HttpRequest) {
            sendHttp((HttpRequest) request);
        }
    }

    private void sendHttp(final HttpRequest request) {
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
        connection.setConnectTimeout((int) request.getTimeout());
        connection.setReadTimeout((int) request.getTimeout());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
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
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + request.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
