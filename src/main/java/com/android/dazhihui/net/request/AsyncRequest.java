package com.android.dazhihui.net.request;

import com.android.dazhihui.ui.delegate.model.DataPacket;

/**
 * A request on the broker trade connection: its packets go out in order, each answered by one packet.
 */
public class AsyncRequest extends NetRequest {
    private DataPacket[] packets;

    public AsyncRequest(DataPacket[] packets) {
        this.packets = packets;
    }

    public DataPacket[] getPackets() {
        return packets;
    }

    public void setPackets(DataPacket[] packets) {
        this.packets = packets;
    }
}
