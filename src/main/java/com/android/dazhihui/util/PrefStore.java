/*
 * Wraps one private SharedPreferences file, "dzh_pref", behind a shared instance: getInstance
 * hands out one PrefStore per application context, and the get and put methods each read or write
 * a single key, with every write applied asynchronously.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings on this device.
 */
public class PrefStore {
    private static PrefStore instance;
    private final Context app;
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("dzh_pref", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        // A new instance is made when none exists yet or when the context belongs to a different
        // application object.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
