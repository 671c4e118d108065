package com.android.dazhihui.ui.delegate.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One trade record: the function id, fields "id=value" joined by \u0001, and for an answer its rows.
 * Wire text: 21004 function id, answers add 21008 status (0 = success), 21009 message, 21000 row
 * count, then each row opened by 21002=index and followed by its fields.
 */
public class AccountRecord {
    public static final char SEPARATOR = '\u0001';
    static final String KEY_FUNCTION = "21004";
    static final String KEY_STATUS = "21008";
    static final String KEY_MESSAGE = "21009";
    static final String KEY_ROW_COUNT = "21000";
    static final String KEY_ROW = "21002";

    private final String functionId;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private Hashtable<String, String>[] rows = newRows(0);
    private String extraText;
    private StringBuffer body;
    private String decodedBody;

    public AccountRecord(String functionId) {
        this.functionId = functionId;
    }

    public AccountRecord put(String key, String value) {
        fields.put(key, value == null ? "" : value);
        return this;
    }

    public AccountRecord put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setBody(StringBuffer body) {
        this.body = body;
    }

    public void setDecodedBody(String decodedBody) {
        this.decodedBody = decodedBody;
    }

    public String getDecodedBody() {
        return decodedBody;
    }

    public byte[] toBytes() {
        StringBuilder text = header();
        if (body != null) {
            text.append(body);
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The record without the free body text.
     */
    public byte[] toPacketBytes() {
        return header().toString().getBytes(StandardCharsets.UTF_8);
    }

    private StringBuilder header() {
        StringBuilder text = new StringBuilder();
        text.append(KEY_FUNCTION).append('=').append(functionId).append(SEPARATOR);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append(SEPARATOR);
        }
        if (extraText != null) {
            text.append(extraText);
        }
        return text;
    }

    public static AccountRecord parse(byte[] data) {
        String text = PacketCodec.decodeString(data);
        List<Hashtable<String, String>> list = new ArrayList<>();
        Map<String, String> head = new LinkedHashMap<>();
        Hashtable<String, String> row = null;
        for (String pair : text.split(String.valueOf(SEPARATOR))) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (KEY_ROW.equals(key)) {
                row = new Hashtable<>();
                list.add(row);
            } else if (row != null) {
                row.put(key, value);
            } else {
                head.put(key, value);
            }
        }
        AccountRecord record = new AccountRecord(head.get(KEY_FUNCTION));
        record.fields.putAll(head);
        record.rows = list.toArray(newRows(list.size()));
        return record;
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<String, String>[] newRows(int size) {
        return new Hashtable[size];
    }

    public String getFunctionId() {
        return functionId;
    }

    public boolean isSuccess() {
        return "0".equals(fields.get(KEY_STATUS));
    }

    public String getMessage() {
        String message = fields.get(KEY_MESSAGE);
        return message == null ? "" : message;
    }

    public int getRowCount() {
        return rows.length;
    }

    public Hashtable<String, String>[] getRows() {
        return rows;
    }

    /**
     * A field of row {@code row}; null when the row or the field is absent.
     */
    public String getString(int row, String key) {
        if (row < 0 || row >= rows.length || key == null) {
            return null;
        }
        return rows[row].get(key);
    }

    /**
     * A field of the answer itself (not of a row); "" when absent.
     */
    public String getResponse(String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    /**
     * A number of the answer itself, else of its first row; -1 when absent or not a number.
     */
    public int getInt(String key) {
        String value = fields.containsKey(key) ? fields.get(key) : getString(0, key);
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
