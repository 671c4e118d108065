/*
 * Sends binary requests over one shared socket to the server AppConfig names and matches replies
 * to them. execute opens the socket on demand, queues the request in onWire and writes its frame.
 * A daemon reader thread per socket takes each reply frame and pairs it with the oldest entry in
 * onWire, since replies come back in send order. Timeouts mark a request in expired instead of
 * removing it, so the pairing stays aligned. An I/O failure drains onWire, fails each waiting
 * request and closes the socket; the next request reconnects.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.ui.screen.stock.ScrectScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs binary requests on one socket to the market / user-centre server named by AppConfig. Each
 * request frame gets one reply frame, in order, so requests on the wire wait in a FIFO for theirs.
 */
class MarketRequestQueue extends RequestQueue {
    private final NetworkManager manager;
    /**
     * Requests written and still waiting for a reply, oldest first; guarded by its own monitor,
     * apart from the socket lock on this.
     */
    private final LinkedList<NetRequest2> onWire = new LinkedList<>();
    /**
     * Requests already reported as timed out but still in onWire; their late reply is read and
     * dropped.
     */
    private final List<NetRequest2> expired = new LinkedList<>();
    private Socket socket;

    MarketRequestQueue(NetworkManager manager) {
        this.manager = manager;
    }

    synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    @Override
    protected void execute(NetRequest2 request) {
        // At most two attempts: a retryable request gets one more try on a fresh socket after the
        // first write fails.
        for (int attempt = 0; ; attempt++) {
            try {
                OutputStream out = connect(request);
                byte[] frame = request.toFrame(manager.getSessionId());
                request.setStartTime(System.currentTimeMillis());
                // Queued before the write so the reader thread, which may see the reply at once,
                // finds this request to pair it with.
                synchronized (onWire) {
                    onWire.add(request);
                }
                out.write(frame);
                out.flush();
                manager.countSent(frame.length);
                manager.watchTimeout(request);
                return;
            } catch (IOException e) {
                // The failed request leaves onWire first so failOnWire does not report it; it is
                // retried or reported below. Requests already on the wire share the broken socket,
                // so they fail too.
                synchronized (onWire) {
                    onWire.remove(request);
                }
                synchronized (this) {
                    failOnWire(e);
                    close();
                }
                if (attempt > 0 || !request.isRetryable()) {
                    removeRequest(request);
                    manager.deliverException(request, e);
                    return;
                }
            }
        }
    }

    @Override
    protected boolean isDuplicate(NetRequest2 request) {
        // Frames are compared with session 0, so a request with the same content and the same
        // listener object counts as a duplicate whatever the current session.
        byte[] frame = request.toFrame(0);
        synchronized (onWire) {
            for (NetRequest2 other : onWire) {
                if (other.getResponseListener() == request.getResponseListener()
                        && Arrays.equals(other.toFrame(0), frame)) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized OutputStream connect(NetRequest2 request) throws IOException {
        // Only a newly opened socket starts a reader thread and notifies the dispatch listeners; a
        // reused socket does neither.
        if (socket == null || socket.isClosed()) {
            AppConfig config = AppConfig.getInstance();
            Socket s = new Socket();
            s.connect(new InetSocketAddress(config.getServerHost(), config.getServerPort()), (int) request.getTimeout());
            socket = s;
            if (ScrectScreen.currentHost == null) {
                ScrectScreen.currentHost = config.getMarketHost();
            }
            startReader(s);
            manager.dispatchFinished();
        }
        // Every request records the address it actually went to, as ip:port, whether the socket is
        // new or reused.
        request.setAddress(socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
        return socket.getOutputStream();
    }

    private void startReader(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readReplies(s);
            }
        }, "MarketReader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readReplies(Socket s) {
        try {
            InputStream in = s.getInputStream();
            int[] size = new int[1];
            while (true) {
                List<BinaryResponse2.ResponsePayload> payloads = BinaryResponse2.readFrame(in, size);
                manager.countReceived(size[0]);
                NetRequest2 request;
                synchronized (onWire) {
                    request = onWire.poll();
                }
                // A reply frame with no request waiting is discarded.
                if (request == null) {
                    continue;
                }
                removePending(request);
                // A timed-out request was already reported by watchTimeout's task, so its late
                // reply is dropped; polling it still keeps later replies paired with the right
                // requests.
                if (!wasTimedOut(request)) {
                    manager.deliver(request, payloads);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                // Only the reader of the current socket may tear it down; a reader of an older,
                // replaced socket just ends.
                if (socket == s) {
                    failOnWire(e);
                    close();
                }
            }
        }
    }

    private void failOnWire(IOException e) {
        // Each request is taken under the onWire lock and reported outside it.
        while (true) {
            NetRequest2 request;
            synchronized (onWire) {
                request = onWire.poll();
            }
            if (request == null) {
                return;
            }
            removePending(request);
            if (!wasTimedOut(request)) {
                manager.deliverException(request, e);
            }
        }
    }

    /**
     * Gives up waiting for the request's reply (a late reply is dropped); false when the reply
     * already came or the request was given up before.
     */
    boolean timeOut(NetRequest2 request) {
        synchronized (onWire) {
            // Not in onWire means its reply was already paired or it already failed. A timed-out
            // request stays in onWire so the next reply frame still pairs with it.
            if (!onWire.contains(request) || expired.contains(request)) {
                return false;
            }
            expired.add(request);
        }
        removePending(request);
        return true;
    }

    private boolean wasTimedOut(NetRequest2 request) {
        synchronized (onWire) {
            return expired.remove(request);
        }
    }

    /**
     * A second call finds socket null and does nothing; the first also fails every request still
     * waiting.
     */
    synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            failOnWire(new SocketException("Socket closed"));
        }
    }
}
