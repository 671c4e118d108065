package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.FrameData;

/**
 * A trade-protocol request of the older screens: its frames and the channel (20000 handshake,
 * 21000 trade).
 */
public class NetRequest {
    private final FrameData[] frames;
    private final int channel;

    public NetRequest(FrameData[] frames, int channel, int screenId) {
        this.frames = frames;
        this.channel = channel;
    }

    public FrameData[] getFrames() {
        return frames;
    }

    public int getChannel() {
        return channel;
    }
}
