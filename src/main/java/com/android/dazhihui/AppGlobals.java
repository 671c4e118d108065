/*
 * Static fields hold the older screens' state: server addresses, terminal facts, account flags,
 * timestamps and the shortcut menu. load fills part of it, and other code reads and writes the
 * fields directly afterwards. load must run before marketServer or tradeServer are used. The
 * singleton instance separately keeps the home page's function items in insertion order.
 */
package com.android.dazhihui;

import android.content.Context;

import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.trade.TradeConfigStore;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the older screens. The server addresses come from the app's settings
 * (values/config_old.xml) unless the user saved others on the server screen. The home page
 * keeps its function items here.
 */
public class AppGlobals {
    public static String terminalId;
    public static String terminalInfo;
    public static int protectAccountFlag;
    public static final ConnectionManager connectionManager = new ConnectionManager();
    public static String centralDepartFlag;
    public static String departInfo;
    public static long lastTradeTime;
    public static long lastActiveTime;
    public static int loginExtra;
    public static byte[] shortcutMenu;
    public static final List<WindowsManager> screenStack = new ArrayList<>();
    public static String marketServer;
    public static String tradeServer;
    public static String tradeServerPrefix = "";
    public static int authorityId;

    static void load(Context context) {
        // The store is opened and closed at once; afterwards only the static customServers it
        // leaves is used.
        new TradeConfigStore(context).close();
        // Saved servers count only when exactly two are present, market first and trade second;
        // any other length falls back to both resource strings.
        boolean custom = TradeConfigStore.customServers.length == 2;
        marketServer = custom ? TradeConfigStore.customServers[0] : context.getString(com.guoshengzq.dzh.R.string.old_market_server);
        tradeServer = custom ? TradeConfigStore.customServers[1] : context.getString(com.guoshengzq.dzh.R.string.old_trade_server);
        terminalId = DeviceInfo.getDeviceId();
        terminalInfo = DeviceInfo.getModel();
        LocalSettingsDb db = LocalSettingsDb.getInstance();
        protectAccountFlag = db.getInt("IS_PROTECT_ACCOUNT", 0);
        // A missing or empty SHORTCUT_MENU means "0,1,2,3"; a saved "3,1" gives the bytes {3, 1},
        // and a part that is not a number from -128 to 127 makes parseByte throw.
        String[] menu = (db.getString("SHORTCUT_MENU").isEmpty() ? "0,1,2,3" : db.getString("SHORTCUT_MENU")).split(",");
        shortcutMenu = new byte[menu.length];
        for (int i = 0; i < menu.length; i++) {
            shortcutMenu[i] = Byte.parseByte(menu[i]);
        }
    }

    private static final AppGlobals instance = new AppGlobals();
    /**
     * LinkedHashMap keeps insertion order, so items come back in the order they were put; putting
     * an existing key replaces its item but keeps its place.
     */
    private final Map<String, FunctionItemInfo> functionItems = new LinkedHashMap<>();

    public static AppGlobals getInstance() {
        return instance;
    }

    public void clearFunctionItems() {
        functionItems.clear();
    }

    public void putFunctionItem(String key, FunctionItemInfo item) {
        functionItems.put(key, item);
    }

    public Map<String, FunctionItemInfo> getFunctionItems() {
        // Returns the live map, not a copy, so changes made by callers show here.
        return functionItems;
    }

    public int getScreenWidth() {
        return DzhApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
