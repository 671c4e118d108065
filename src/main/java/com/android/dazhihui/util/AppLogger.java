package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.dazhihui.AppGlobals;

/** Helpers of the older screens: logging, the after-login jump, value parsing, closing threads. */
public class AppLogger {
    public static void log(String message) {
        Log.d("dzh", message);
    }

    public static void handleActionJump(Activity activity, ActionJump jump) {
        Intent intent = new Intent().setClassName(activity, jump.target);
        if (jump.extras != null) {
            intent.putExtras(jump.extras);
        }
        activity.startActivity(intent);
    }

    public static int parseValue(String value) {
        return DataUtils.toInt(value);
    }

    /** Closes the connections of the older screens and their threads. */
    public static void closeAllThreads() {
        AppGlobals.connectionManager.close();
    }

    /** The code without its two-letter market prefix (SH600000 -> 600000). */
    public static String toSimpleName(String code) {
        return code.length() > 6 ? code.substring(code.length() - 6) : code;
    }
}
