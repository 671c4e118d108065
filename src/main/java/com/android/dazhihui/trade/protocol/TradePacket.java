package com.android.dazhihui.trade.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade-protocol record: UTF-8 text of "id=value" fields, each ended by \u0001. It starts with
 * 21004=function id; a reply adds 21008=code (0 ok) and 21009=message, then blocks of rows: a
 * block opens with 21000=row count and each row with 21001=row index. Other fields before the
 * first row belong to the record.
 */
public class TradePacket {
    private final String functionId;
    final Map<String, String> fields = new LinkedHashMap<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();

    public TradePacket(String functionId) {
        this.functionId = functionId;
        if (functionId != null) {
            text.append("21004=").append(functionId).append('\u0001');
        }
    }

    public TradePacket put(String key, String value) {
        fields.put(key, value == null ? "" : value);
        text.append(key).append('=').append(value == null ? "" : value).append('\u0001');
        return this;
    }

    public TradePacket put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public String getField(String key) {
        return fields.get(key);
    }

    public String getFunctionId() {
        return functionId;
    }

    public byte[] toBytes() {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return text.toString();
    }

    public static TradePacket fromBytes(byte[] data) {
        return fromString(StructBuffer.decodeString(data));
    }

    public static TradePacket fromString(String text) {
        String id = null;
        int at = text.indexOf("21004=");
        if (at == 0) {
            id = text.substring(6, text.indexOf('\u0001'));
            text = text.substring(text.indexOf('\u0001') + 1);
        }
        TradePacket packet = new TradePacket(id);
        Map<String, String> row = null;
        for (String field : text.split("\u0001")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = field.substring(0, eq);
            String value = field.substring(eq + 1);
            if (key.equals("21001")) {
                row = new LinkedHashMap<>();
                packet.rows.add(row);
            } else if (key.equals("21000")) {
                row = null;
            } else if (row != null) {
                row.put(key, value);
            } else {
                packet.put(key, value);
            }
        }
        return packet;
    }

    public boolean isOk() {
        return "0".equals(fields.get("21008"));
    }

    public String getMessage() {
        return fields.get("21009");
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getString(int row, String key) {
        return row < rows.size() ? rows.get(row).get(key) : null;
    }

    public int getInt(int row, String key) {
        return toInt(getString(row, key));
    }

    public int getInt(String key) {
        return toInt(fields.get(key));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
