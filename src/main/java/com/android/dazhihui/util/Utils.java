/*
 * Static helpers: debug logging under the tag "dzh", shortening large numbers with 万 and 亿,
 * checking the global authority level against a required one with a toast on refusal, and looking
 * up numbered string resources by name.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.DzhApplication;

import java.util.Locale;

public class Utils {
    public static void log(String message) {
        Log.d("dzh", message);
    }

    /** 12345678 -> 1234.57万, 123456789012 -> 1234.57亿 */
    public static String formatLargeNumber(long value) {
        if (Math.abs(value) >= 100000000L) {
            return String.format(Locale.US, "%.2f亿", value / 100000000.0);
        }
        // Reached only below 1亿. For example, -250000 has magnitude 250000 and gives "-25.00万",
        // while 9999 falls through and prints as "9999".
        if (Math.abs(value) >= 10000L) {
            return String.format(Locale.US, "%.2f万", value / 10000.0);
        }
        return String.valueOf(value);
    }

    /** The user's authority must reach the level; otherwise says so and refuses. */
    public static boolean checkAccess(int level, Context context) {
        if (AppGlobals.authorityId >= level) {
            return true;
        }
        Toast.makeText(context, "您没有使用该功能的权限", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** The app's text number i (string old_text_i). */
    public static String getText(int index) {
        Context context = DzhApplication.getInstance();
        // Index 3 looks up the string resource named old_text_3 in the app's own package.
        return context.getString(context.getResources().getIdentifier("old_text_" + index, "string", context.getPackageName()));
    }
}
