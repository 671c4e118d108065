package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the app.
 */
public class Functions {
    private static final String TAG = "dzh";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A user action for the statistics (event code, action id).
     */
    public static void recordEvent(String code, int id) {
        d(TAG, "event " + id + " " + code);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 新三板 rather than the older 三板 pages.
     */
    public static boolean useXinSanBan() {
        return true;
    }

    /**
     * A function id is a number.
     */
    public static boolean isValidFunId(String funid) {
        return funid != null && funid.matches("\\d+");
    }

    /**
     * 0 for Shanghai/Shenzhen codes ("SH600000"), 1 for Hong Kong ("HK00700"), 2 for the others.
     */
    public static int getMarketType(String code) {
        if (code.startsWith("SH") || code.startsWith("SZ")) {
            return 0;
        }
        return code.startsWith("HK") ? 1 : 2;
    }

    /**
     * A code whose part after the market letters is not a number, such as the index "HKHSI".
     */
    public static boolean isSpecialCode(String code) {
        return code.length() <= 2 || !code.substring(2).matches("\\d+");
    }
}
