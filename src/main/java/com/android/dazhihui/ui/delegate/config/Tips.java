package com.android.dazhihui.ui.delegate.config;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short hint over the trade screens.
 */
public class Tips {
    public static void show(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
