/*
 * Times one connection to a chosen host on a socket of its own, apart from the shared market
 * socket. start copies host, port and request and runs test on a new thread. test connects, asks
 * the listener whether to go on, sends the request frame and hands NetworkManager the reply frame,
 * a timeout or an I/O error; NetworkManager posts it to the request's listener.
 */
package com.android.dazhihui.net;

import android.content.Context;

import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.NetRequest2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Tests one host: connects to it on its own socket, tells the listener, then sends the request
 * there and hands its reply, timeout or error to the request's listener.
 */
public class HostSpeedTester {
    public interface SpeedTestListener {
        /**
         * Returns false to stop before the request is sent.
         */
        boolean onConnected(String host, int port);
    }

    public String host;
    public int port;
    private NetRequest2 request;
    private SpeedTestListener listener;

    public HostSpeedTester(Context context) {
    }

    public void setListener(SpeedTestListener listener) {
        this.listener = listener;
    }

    public void setRequest(NetRequest2 request) {
        this.request = request;
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void start() {
        // Copied into locals so that setAddress or setRequest calls made after start do not change
        // the test already running.
        final String host = this.host;
        final int port = this.port;
        final NetRequest2 request = this.request;
        new Thread(new Runnable() {
            @Override
            public void run() {
                test(host, port, request);
            }
        }, "HostSpeedTester").start();
    }

    private void test(String host, int port, NetRequest2 request) {
        // The request's timeout bounds both the connect and each read.
        int timeout = (int) request.getTimeout();
        request.setStartTime(System.currentTimeMillis());
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeout);
            // Returning here skips sending; the try-with-resources block still closes the socket.
            if (listener != null && !listener.onConnected(host, port)) {
                return;
            }
            socket.setSoTimeout(timeout);
            // Session 0 is written into the frame, as this socket carries no session of its own.
            socket.getOutputStream().write(request.toFrame(0));
            NetworkManager.getInstance().deliver(request, BinaryResponse2.readFrame(socket.getInputStream(), new int[1]));
        } catch (SocketTimeoutException e) {
            NetworkManager.getInstance().deliverTimeout(request);
        } catch (IOException e) {
            NetworkManager.getInstance().deliverException(request, e);
        }
    }

    protected void onException(Exception ex) {
        NetworkManager.getInstance().deliverException(request, ex);
    }
}
