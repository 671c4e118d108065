package com.android.dazhihui.ui.delegate.model;

import android.content.Context;

/**
 * One packet of the trade connection: the bytes of one record.
 */
public class DataPacket {
    private final byte[] data;

    public DataPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Whether the packet holds a record to read.
     */
    public static boolean isValid(DataPacket packet, Context context) {
        return packet != null && packet.data != null && packet.data.length > 0;
    }
}
