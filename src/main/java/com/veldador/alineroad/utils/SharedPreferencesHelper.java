/*
 * Reads and writes string and boolean values in one private preferences file named by
 * SharedPreferencesTag.USER.
 */
package com.veldador.alineroad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装
 */
public class SharedPreferencesHelper {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(SharedPreferencesTag.USER, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // Missing keys read as an empty string, and getBooleanValue gives false, so absent and
        // empty values look the same.
        return sharedPreferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        // apply writes to disk asynchronously; a read right after still sees the new value in
        // memory.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
