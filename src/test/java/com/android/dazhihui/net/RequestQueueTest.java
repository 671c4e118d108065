/*
 * Checks NetworkManager's queue of binary requests from the first request to each reply, error or
 * timeout. Each test builds NetRequest2 objects of CodeRequest sub-requests and sends them. One
 * shared listener turns every outcome into a string in events, and the tests assert on the order
 * and content of that list. setUp makes sure the StandIn server runs. After each test the host
 * override is cleared and the connection is reset, so the next test reconnects to the default
 * server. The second test swaps in a local socket that reads frames but never answers.
 */
package com.android.dazhihui.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.stock.ScrectScreen;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binary requests run by NetworkManager's worker queue on the market server's socket.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    /**
     * Filled from whatever thread calls the listener and read by Ui.waitUntil. Its index order is
     * the order the tests assert on.
     */
    private final List<String> events = new ArrayList<>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void handleResponse(NetRequest request, NetResponse response) {
            BinaryResponse2.ResponsePayload payload = ((BinaryResponse2) response).getPayload();
            // Only replies of type 2939 have their payload read, as one string; the tests expect
            // that string to be the stock code written into the request, e.g. "a:2939:SH600000".
            // Other types record just "tag:type".
            events.add(request.getTag() + ":" + payload.type
                    + (payload.type == 2939 ? ":" + new PacketReader(payload.data).readString() : ""));
        }

        @Override
        public void netException(NetRequest request, Exception exception) {
            events.add(request.getTag() + ":error");
        }

        @Override
        public void handleTimeout(NetRequest request) {
            events.add(request.getTag() + ":timeout");
        }
    };

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void backToTheStandIn() {
        // Clearing the host override and resetting the connection makes the next test reconnect to
        // the default server rather than to a socket left behind here.
        ScrectScreen.currentHost = null;
        NetworkManager.getInstance().resetConnection();
    }

    private NetRequest2 quote(String tag, long timeout, int... types) {
        return quote(tag, "SH600000", timeout, types);
    }

    /**
     * Adds one CodeRequest per type, each carrying the same stock code, so quote("a", 5000, 2939,
     * 2940) sends two sub-requests in one request and the listener is called twice for it.
     */
    private NetRequest2 quote(String tag, String stock, long timeout, int... types) {
        NetRequest2 request = new NetRequest2();
        for (int type : types) {
            CodeRequest code = new CodeRequest(type);
            code.writeString(stock);
            request.addRequest(code);
        }
        request.setTag(tag);
        request.setTimeout(timeout);
        request.setResponseListener(listener);
        return request;
    }

    @Test
    public void eachSubReplyReachesTheListenerInTheOrderSent() {
        NetworkManager.getInstance().sendRequest(quote("a", 5000, 2939, 2940));
        NetworkManager.getInstance().sendRequest(quote("b", 5000, 2939));
        // Three events are expected: two sub-replies of "a" and one of "b". The asserts below
        // require them in sending order, with a's before b's.
        Ui.waitUntil(() -> events.size() == 3);
        assertEquals("a:2939:SH600000", events.get(0));
        assertEquals("a:2940", events.get(1));
        assertEquals("b:2939:SH600000", events.get(2));
        assertTrue(NetworkManager.getInstance().isConnected());
    }

    @Test
    public void atMostFiveRequestsAwaitRepliesAndSilentOnesTimeOut() throws Exception {
        final AtomicInteger frames = new AtomicInteger();
        // Port 0 lets the system pick a free port; the backlog of 5 only bounds pending accepts,
        // and the manager opens a single connection.
        final ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = silent.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    // The frame's body length is the first two header bytes read little-endian,
                    // e.g. head bytes 0x10, 0x01 give 16 + 256 = 272 body bytes to skip. Each
                    // whole frame counts once, and nothing is ever written back.
                    in.readFully(new byte[(head[0] & 0xFF) | (head[1] & 0xFF) << 8]);
                    frames.incrementAndGet();
                }
            } catch (IOException ignored) {
            }
        }).start();
        // Pointing the host at the silent socket and resetting forces the manager to reconnect
        // there before the seven requests go out.
        ScrectScreen.currentHost = "127.0.0.1:" + silent.getLocalPort();
        NetworkManager.getInstance().resetConnection();
        for (int i = 0; i < 7; i++) {
            NetworkManager.getInstance().sendRequest(quote("r" + i, "SH60000" + i, 1500, 2939));
        }
        Ui.waitUntil(() -> frames.get() == 5);
        // With five requests unanswered, this 300 ms pause shows no sixth frame is sent while the
        // limit is full.
        Thread.sleep(300);
        assertEquals(5, frames.get());
        // The first requests time out after their 1500 ms, which frees room for r5 and r6. Since
        // the socket never answers, all seven end as ":timeout" events.
        Ui.waitUntil(() -> frames.get() == 7 && events.size() == 7);
        assertTrue(events.contains("r0:timeout") && events.contains("r6:timeout"));
        ScrectScreen.currentHost = null;
        NetworkManager.getInstance().resetConnection();
        // After moving back to the default server, a normal request must still succeed. Its event
        // is at index 7 because seven timeouts came first.
        NetworkManager.getInstance().sendRequest(quote("b", 5000, 2939));
        Ui.waitUntil(() -> events.size() == 8);
        assertEquals("b:2939:SH600000", events.get(7));
        silent.close();
    }
}
