/*
 * A singleton over SharedPreferences in which every call names its file. Getters open the private
 * preference file by name and return the stored value or the given default, with "" as the default
 * for strings. Setters write one key with apply, so the value is visible at once and reaches disk
 * in the background.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in named files.
 */
public class AppPreferences {
    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private SharedPreferences file(String name) {
        // Opens the file on every call; the platform keeps one instance per name, so repeated
        // lookups reuse it.
        return DzhApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key) {
        return file(file).getString(key, "");
    }

    public void putString(String file, String key, String value) {
        file(file).edit().putString(key, value).apply();
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return file(file).getBoolean(key, defValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        file(file).edit().putBoolean(key, value).apply();
    }

    public int getInt(String file, String key, int defValue) {
        return file(file).getInt(key, defValue);
    }

    public void putInt(String file, String key, int value) {
        file(file).edit().putInt(key, value).apply();
    }

    public long getLong(String file, String key, long defValue) {
        return file(file).getLong(key, defValue);
    }

    public void putLong(String file, String key, long value) {
        file(file).edit().putLong(key, value).apply();
    }
}
