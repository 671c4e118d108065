package com.android.dazhihui.trade;

import android.content.Context;

import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.google.gson.Gson;

/**
 * The older trade screens' stored settings. Creating it loads them into the statics; save(record)
 * stores one (29 config version, 30-32 dictionaries, 39 saved accounts, 44 custom servers) and
 * close() writes what was saved. The branch account and key come from the app's settings.
 */
public class TradeConfigStore {
    // rows of {login type, depart id, account, account type code, depart label, account type label}
    public static String[][] savedAccounts;
    public static String[] branchInfo;
    public static String configVersion = "";
    public static String brokerName;
    public static String[] tableIds;
    public static String[][] tableValues;
    public static String[][] tableLabels;
    // {market "host:port", trade "host:port"} or empty
    public static String[] customServers = new String[0];
    public static int dispatchIndex;
    private static final Gson GSON = new Gson();
    private final LocalSettingsDb db = LocalSettingsDb.getInstance();

    public TradeConfigStore(Context context) {
        branchInfo = new String[]{context.getString(com.guoshengzq.dzh.R.string.old_branch_account), context.getString(com.guoshengzq.dzh.R.string.old_branch_key)};
        configVersion = db.getString("TRADE_CONFIG_29");
        tableIds = read(30, String[].class);
        tableValues = read(31, String[][].class);
        tableLabels = read(32, String[][].class);
        savedAccounts = read(39, String[][].class);
        String[] servers = read(44, String[].class);
        customServers = servers == null ? new String[0] : servers;
        dispatchIndex = db.getInt("TRADE_DISPATCH_INDEX", 0);
    }

    private <T> T read(int record, Class<T> type) {
        String json = db.getString("TRADE_CONFIG_" + record);
        return json.isEmpty() ? null : GSON.fromJson(json, type);
    }

    public void save(int record) {
        Object value;
        switch (record) {
            case 29:
                db.put("TRADE_CONFIG_29", configVersion);
                return;
            case 30:
                value = tableIds;
                break;
            case 31:
                value = tableValues;
                break;
            case 32:
                value = tableLabels;
                break;
            case 39:
                value = savedAccounts;
                break;
            case 44:
                value = customServers;
                break;
            default:
                return;
        }
        db.put("TRADE_CONFIG_" + record, GSON.toJson(value));
    }

    public void close() {
        db.save();
    }
}
