/*
 * Serialises values to JSON with Gson and keeps them as strings in the private "dzh_data_cache"
 * preference file; get rebuilds them with the caller's TypeToken.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * Objects kept across restarts as JSON under a key.
 */
public class DataCache {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    DataCache(Context context) {
        prefs = context.getSharedPreferences("dzh_data_cache", Context.MODE_PRIVATE);
    }

    public <T> T get(String key, TypeToken<T> type) {
        // A missing key and JSON that no longer fits the type both give null, so callers treat
        // both as empty.
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public void put(String key, Object value) {
        // apply writes to disk in the background, and a later get in the same process already sees
        // the new value.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
