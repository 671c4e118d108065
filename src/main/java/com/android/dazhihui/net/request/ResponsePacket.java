package com.android.dazhihui.net.request;

import com.android.dazhihui.ui.delegate.model.DataPacket;

/**
 * The answer to one packet of an AsyncRequest.
 */
public class ResponsePacket extends NetResponse {
    private final DataPacket packet;

    public ResponsePacket(DataPacket packet) {
        this.packet = packet;
    }

    public DataPacket getDataPacket() {
        return packet;
    }
}
