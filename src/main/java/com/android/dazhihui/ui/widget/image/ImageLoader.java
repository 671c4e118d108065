/*
 * Runs each load on a shared pool of two threads. fetch reads the URL's whole body over
 * HttpURLConnection, and deliver posts the result to the main looper for the listener. Subclasses
 * override fetch and load to add caching while delivery stays on the main thread.
 */
package com.android.dazhihui.ui.widget.image;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images on a background thread and hands the bytes (null on failure) to a
 * LoadListener on the main thread.
 */
public class ImageLoader {
    public interface LoadListener {
        void loadOver(String url, byte[] data);
    }

    /**
     * Static, so all loaders share two threads: at most two fetches run at once and the rest
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(final String url, final LoadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(url, fetch(url), listener);
            }
        });
    }

    protected byte[] fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts; a timeout throws and ends in the null result
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream; the loop stops on any value of 0 or less.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                // Disconnects whether reading finished or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure, such as a malformed URL, an I/O error or an HTTP error status that
            // makes getInputStream throw, yields null.
            return null;
        }
    }

    protected void deliver(final String url, final byte[] data, final LoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // listener must not be null; it always runs on the main thread.
                listener.loadOver(url, data);
            }
        });
    }
}
