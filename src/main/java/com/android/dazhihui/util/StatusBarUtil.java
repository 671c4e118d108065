package com.android.dazhihui.util;

import android.app.Activity;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
