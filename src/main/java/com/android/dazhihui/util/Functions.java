package com.android.dazhihui.util;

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

    /**
     * A trade field value as it goes into a record: never null, without the field separator.
     */
    public static String formatParamValue(String value) {
        return value == null ? "" : value.replace("\u0001", "");
    }

    /**
     * A document title without its book-title marks.
     */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replace("《", "").replace("》", "");
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
