package com.android.dazhihui.trade.protocol;

import com.android.dazhihui.AppGlobals;

import java.util.Map;

/**
 * The trade login: the field template every later request starts from, the session codes the
 * login answered, and the shareholder accounts {market, account, main flag}.
 */
public class TradeSession {
    public static boolean loggedIn;
    // false makes the next trade request open a new connection
    public static boolean connected;
    public static String[][] accountTable = new String[0][];
    private static TradePacket sessionPacket;
    private static String code1215;
    private static String code1216;

    public static void reset() {
        sessionPacket = null;
        code1215 = null;
        code1216 = null;
        accountTable = new String[0][];
        loggedIn = false;
        FrameData.setSessionKey(null, 0);
    }

    /** Closes the trade connection. */
    public static void close() {
        connected = false;
        AppGlobals.connectionManager.close();
    }

    public static void setSessionPacket(TradePacket packet) {
        sessionPacket = packet;
    }

    public static void setSessionCodes(String c1215, String c1216) {
        code1215 = c1215;
        code1216 = c1216;
    }

    public static TradePacket createPacket(String functionId) {
        TradePacket packet = new TradePacket(functionId);
        if (sessionPacket != null) {
            for (Map.Entry<String, String> field : sessionPacket.fields.entrySet()) {
                packet.put(field.getKey(), field.getValue());
            }
        }
        if (code1215 != null) {
            packet.put("1215", code1215).put("1216", code1216);
        }
        return packet;
    }

    public static String maskAccount(String account) {
        if (account.length() <= 4) {
            return account;
        }
        return account.substring(0, 2) + "****" + account.substring(account.length() - 2);
    }

    public static String getMarketName(String code) {
        switch (code) {
            case "2":
                return "深圳A股";
            case "3":
                return "上海A股";
            case "4":
                return "深圳B股";
            case "5":
                return "上海B股";
            default:
                return code;
        }
    }

    /** Text colour of a table column: the first white, the others yellow. */
    public static int getColor(int column) {
        return column == 0 ? 0xFFFFFFFF : 0xFFFFFF00;
    }
}
