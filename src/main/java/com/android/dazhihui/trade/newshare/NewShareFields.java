package com.android.dazhihui.trade.newshare;

import java.util.HashMap;
import java.util.Map;

/** The dictionaries the new-share screens keep from the trade login. */
public class NewShareFields {
    // table id -> {values, labels}
    static final Map<String, String[][]> tables = new HashMap<>();

    public static void setLabels(String tableId, String[] values, String[] labels) {
        tables.put(tableId, new String[][]{values, labels});
    }
}
