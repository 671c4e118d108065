/*
 * Runs each connection on its own single-thread executor, so requests on one connection go one at
 * a time in submit order while the other connection proceeds independently. A worker opens its
 * socket lazily, writes one framed request, reads one framed reply and posts a PushMessage to the
 * main thread for the screen's deliver. On any failure the socket is closed and the message
 * carries null data, so the screen still hears back. reconnect closes the sockets from the
 * executors' own threads, while close stops the executors before closing them.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.screen.ScreenManager;
import com.android.dazhihui.trade.TradeState;
import com.android.dazhihui.trade.protocol.FrameData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.Functions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older screens' two connections: market requests to AppGlobals.marketServer and the trade
 * protocol to AppGlobals.tradeServer ("host:port", "[v6 host]:port"). Both frame as
 * int32 length (little-endian) + body; each request gets one reply on the same socket.
 */
public class ConnectionManager {
    /**
     * Not final because close swaps in new executors; the sockets are touched only by these
     * executor threads and by close.
     */
    private ExecutorService marketThread = Executors.newSingleThreadExecutor();
    private ExecutorService tradeThread = Executors.newSingleThreadExecutor();
    private Socket marketSocket;
    private Socket tradeSocket;

    public void send(final WindowsManager screen, final NetRequest request, final int tag) {
        tradeThread.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when anything fails, so the screen then gets the tag with null
                // frames.
                FrameData[] frames = null;
                try {
                    // Counted before the attempt, so failed sends are counted too.
                    TradeState.counter++;
                    // When the session was marked disconnected elsewhere, the old socket is
                    // dropped and the flag set back, so this send opens a fresh connection.
                    if (!TradeSession.connected) {
                        tradeSocket = close(tradeSocket);
                        TradeSession.connected = true;
                    }
                    if (tradeSocket == null) {
                        tradeSocket = open(AppGlobals.tradeServer);
                    }
                    frames = FrameData.decode(exchange(tradeSocket, FrameData.encode(request.getChannel(), request.getFrames())));
                } catch (Exception e) {
                    tradeSocket = close(tradeSocket);
                }
                // Posted whether or not the exchange worked.
                post(screen, new PushMessage(tag, frames, null));
            }
        });
    }

    public void send(final WindowsManager screen, final RequestPacket packet) {
        marketThread.execute(new Runnable() {
            @Override
            public void run() {
                PushMessage message;
                try {
                    if (marketSocket == null) {
                        marketSocket = open(AppGlobals.marketServer);
                    }
                    // Market replies carry tag 0 and no frames; the decoded packet goes in the
                    // third field, which is null on failure.
                    message = new PushMessage(0, null, packet.decode(exchange(marketSocket, packet.encode())));
                } catch (Exception e) {
                    marketSocket = close(marketSocket);
                    message = new PushMessage(0, null, null);
                }
                post(screen, message);
            }
        });
    }

    /** Drops both connections and opens them again; the registered screen hears onConnected(). */
    public void reconnect() {
        // Each close runs on its connection's own thread, so it waits behind any exchange already
        // queued there instead of cutting it off.
        marketThread.execute(new Runnable() {
            @Override
            public void run() {
                marketSocket = close(marketSocket);
            }
        });
        tradeThread.execute(new Runnable() {
            @Override
            public void run() {
                tradeSocket = close(tradeSocket);
                try {
                    // Only the trade side is reopened here; the market socket opens lazily on the
                    // next market send. A failed open returns quietly, and no screen is told.
                    tradeSocket = open(AppGlobals.tradeServer);
                } catch (IOException e) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The current screen is read on the main thread when the post runs, not
                        // when reconnect was called.
                        WindowsManager screen = ScreenManager.getInstance().getScreen();
                        if (screen != null) {
                            screen.onConnected();
                        }
                    }
                });
            }
        });
    }

    /** Closes both connections and stops their threads; later sends start new ones. */
    public void close() {
        // shutdownNow interrupts running tasks and drops queued ones, so pending sends get no
        // reply; closing the sockets below unblocks a worker stuck in a read.
        marketThread.shutdownNow();
        tradeThread.shutdownNow();
        marketSocket = close(marketSocket);
        tradeSocket = close(tradeSocket);
        // Fresh executors let later sends work on the same ConnectionManager.
        marketThread = Executors.newSingleThreadExecutor();
        tradeThread = Executors.newSingleThreadExecutor();
    }

    private void post(final WindowsManager screen, final PushMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // screen must not be null; deliver always runs on the main thread.
                screen.deliver(message);
            }
        });
    }

    private static Socket open(String address) throws IOException {
        // Splitting at the last ':' keeps an IPv6 literal's inner colons: "[::1]:8080" gives host
        // "::1" and port 8080.
        int colon = address.lastIndexOf(':');
        String host = address.substring(0, colon).replace("[", "").replace("]", "");
        Socket socket = new Socket(host, Integer.parseInt(address.substring(colon + 1)));
        // A 15-second read timeout turns a silent server into a SocketTimeoutException, which the
        // callers handle like any failure by closing the socket.
        socket.setSoTimeout(15000);
        return socket;
    }

    /**
     * Always returns null, so callers can write socket = close(socket) and clear the field in one
     * step.
     */
    private static Socket close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Functions.logException(e);
            }
        }
        return null;
    }

    private static byte[] exchange(Socket socket, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        int n = body.length;
        // The length goes out low byte first: a 300-byte body (0x12C) is sent as 2C 01 00 00.
        out.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        out.write(body);
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[4];
        in.readFully(head);
        // The reply length is rebuilt from little-endian bytes the same way; readFully then waits
        // for exactly that many bytes or throws EOFException if the stream ends first.
        byte[] reply = new byte[(head[0] & 255) | (head[1] & 255) << 8 | (head[2] & 255) << 16 | (head[3] & 255) << 24];
        in.readFully(reply);
        return reply;
    }
}
