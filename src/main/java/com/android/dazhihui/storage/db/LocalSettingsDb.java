package com.android.dazhihui.storage.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

/**
 * The app's local settings. Writes are collected and stored by save().
 */
public class LocalSettingsDb {
    private static LocalSettingsDb instance;
    private final Context app;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private LocalSettingsDb(Context context) {
        app = context;
        prefs = context.getSharedPreferences("dzh_local_settings", Context.MODE_PRIVATE);
    }

    public static synchronized LocalSettingsDb getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new LocalSettingsDb(DzhApplication.getInstance());
        }
        return instance;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, String value) {
        edit().putString(key, value);
    }

    public void put(String key, int value) {
        edit().putInt(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public synchronized void save() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public void close() {
        save();
    }

    public void put(String key, long value) {
        edit().putLong(key, value);
    }

    public void put(String key, boolean value) {
        edit().putBoolean(key, value);
    }
}
