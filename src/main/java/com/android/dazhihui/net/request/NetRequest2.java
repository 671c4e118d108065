package com.android.dazhihui.net.request;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A binary request for the market / user-centre server: a list of sub-requests sent as one frame.
 * Each sub-reply comes back to the listener as its own BinaryResponse2.
 */
public class NetRequest2 extends NetRequest {
    public enum RequestStage {
        BEFRORE_LOGIN, PROTOCOL_SPECIAL
    }

    private final List<CodeRequest> requests = new ArrayList<>();
    private RequestStage stage;
    private Message message;
    private int messageType;

    public NetRequest2() {
    }

    public NetRequest2(CodeRequest request) {
        addRequest(request);
    }

    public NetRequest2(CodeRequest request, RequestStage stage) {
        addRequest(request);
        this.stage = stage;
    }

    public NetRequest2(CodeRequest[] requests) {
        for (CodeRequest request : requests) {
            addRequest(request);
        }
    }

    public void addRequest(CodeRequest request) {
        requests.add(request);
    }

    public void addRequests(List<CodeRequest> list) {
        requests.addAll(list);
    }

    public List<CodeRequest> getRequests() {
        return requests;
    }

    public void setStage(RequestStage stage) {
        this.stage = stage;
    }

    /**
     * The code of the first sub-request.
     */
    public int getType() {
        return requests.isEmpty() ? 0 : requests.get(0).getCode();
    }

    /**
     * A message the sender keeps with the request, with the type it stands for.
     */
    public void setMessage(Message message, int type) {
        this.message = message;
        this.messageType = type;
    }

    /**
     * The frame on the wire: int32 length of what follows, int64 session id, then each sub-request
     * as uint16 type, int32 body length, body (all little-endian).
     */
    public byte[] toFrame(long sessionId) {
        ByteArrayOutputStream subs = new ByteArrayOutputStream();
        for (CodeRequest request : requests) {
            byte[] body = request.getData();
            ByteBuffer head = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
            head.putShort((short) request.getCode()).putInt(body.length);
            subs.write(head.array(), 0, 6);
            subs.write(body, 0, body.length);
        }
        ByteBuffer frame = ByteBuffer.allocate(12 + subs.size()).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(8 + subs.size()).putLong(sessionId).put(subs.toByteArray());
        return frame.array();
    }
}
