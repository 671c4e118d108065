package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.FrameData;

import java.util.Map;

/**
 * A reply handed to the screen that sent the request: trade frames or market bodies by type;
 * both null when the request failed.
 */
public class PushMessage {
    private final int tag;
    private final FrameData[] frames;
    private final Map<Integer, byte[]> data;

    public PushMessage(int tag, FrameData[] frames, Map<Integer, byte[]> data) {
        this.tag = tag;
        this.frames = frames;
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public FrameData[] getFrames() {
        return frames;
    }

    public byte[] getData(int type) {
        return data == null ? null : data.get(type);
    }

    public boolean isFailed() {
        return frames == null && data == null;
    }
}
