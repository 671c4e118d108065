/*
 * Carries trade requests over one lazily opened socket to the trade server set in the app's
 * resources. send accepts AsyncRequest instances only and queues them on a single worker thread,
 * so exchanges never overlap on the socket and each request's packets go out in order. Each
 * exchange writes a length-prefixed packet and blocks for one length-prefixed answer, which is
 * posted to the listener as soon as it arrives. A timeout or I/O error closes the socket, skips
 * the request's remaining packets and is reported once; the next exchange reconnects.
 */
package com.android.dazhihui.net;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.model.DataPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The socket to the broker trade server (host and port from the app's trade settings). Each packet goes
 * out as an int32 little-endian length and its bytes; the answer comes back framed the same way.
 * Answers, timeouts and errors reach the request's listener on the main thread.
 */
public class TradeChannel {
    private static TradeChannel instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;

    public static synchronized TradeChannel getInstance() {
        if (instance == null) {
            instance = new TradeChannel();
        }
        return instance;
    }

    /**
     * Takes a trade request over; false for any other request.
     */
    public boolean send(NetRequest request) {
        if (!(request instanceof AsyncRequest)) {
            return false;
        }
        final AsyncRequest trade = (AsyncRequest) request;
        trade.setStartTime(System.currentTimeMillis());
        final DataPacket[] packets = trade.getPackets();
        // Packets are taken before queuing; the task runs later on the worker, while send returns
        // true at once.
        worker.execute(() -> {
            ResponseListener listener = trade.getResponseListener();
            try {
                for (DataPacket packet : packets) {
                    final ResponsePacket answer = new ResponsePacket(new DataPacket(exchange(packet.getData(), trade.getTimeout())));
                    if (listener != null) {
                        mainHandler.post(() -> listener.handleResponse(trade, answer));
                    }
                }
            } catch (SocketTimeoutException e) {
                // Closing drops a socket whose stream may hold a partial answer, so the next
                // request starts on a fresh connection.
                close();
                if (listener != null) {
                    mainHandler.post(() -> listener.handleTimeout(trade));
                }
            } catch (IOException e) {
                close();
                if (listener != null) {
                    mainHandler.post(() -> listener.netException(trade, e));
                }
            }
        });
        return true;
    }

    public synchronized boolean isConnected() {
        // A socket closed by close() is null, and one closed elsewhere reads as not connected, so
        // connect opens a new one.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private byte[] exchange(byte[] data, long timeout) throws IOException {
        // The request's timeout bounds the connect and each read.
        Socket s = connect((int) timeout);
        s.setSoTimeout((int) timeout);
        OutputStream out = s.getOutputStream();
        int n = data.length;
        // Length prefix, low byte first: a 300-byte packet is headed 2C 01 00 00.
        out.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        out.write(data);
        out.flush();
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[4];
        // readFully blocks until all bytes arrive; a stream that ends first throws EOFException,
        // an IOException, which send reports through netException.
        in.readFully(head);
        int length = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24;
        byte[] answer = new byte[length];
        in.readFully(answer);
        return answer;
    }

    /**
     * Synchronized like close, so a close from another thread cannot interleave with opening; the
     * socket is reused while isConnected holds.
     */
    private synchronized Socket connect(int timeout) throws IOException {
        if (!isConnected()) {
            // Host and port come from string and integer resources, read on each new connection.
            String host = DzhApplication.getInstance().getString(R.string.trade_server_host);
            int port = DzhApplication.getInstance().getResources().getInteger(R.integer.trade_server_port);
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), timeout);
            socket = s;
        }
        return socket;
    }
}
