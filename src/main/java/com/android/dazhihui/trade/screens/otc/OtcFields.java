package com.android.dazhihui.trade.screens.otc;

import com.android.dazhihui.trade.protocol.TradePacket;

import java.util.HashMap;
import java.util.Map;

/** The dictionaries the OTC screens keep from the trade login. */
public class OtcFields {
    // table id -> {values, labels}
    static final Map<String, String[][]> tables = new HashMap<>();

    public static TradePacket appendFields(TradePacket packet) {
        return packet;
    }

    public static void setLabels(String tableId, String[] values, String[] labels) {
        tables.put(tableId, new String[][]{values, labels});
    }
}
