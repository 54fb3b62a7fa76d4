/*
 * Base class that wraps one SharedPreferences file chosen at construction and gives subclasses
 * typed put and get helpers. Each put commits synchronously on its own editor. Missing keys read
 * as 0 or an empty string in the one-argument getters.
 */
package com.normevik.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePrefrenceUtils {
    private static final String SP_NAME = "tdys_file";

    private SharedPreferences sharedPreferences;

    protected SharePrefrenceUtils(Context context, String spName) {
        // A null or empty name falls back to SP_NAME, so both constructors can open the same file.
        sharedPreferences = context.getSharedPreferences(TextUtils.isEmpty(spName) ? SP_NAME : spName, Context
                .MODE_PRIVATE);
    }

    protected SharePrefrenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context
                .MODE_PRIVATE);
    }

    protected void putString(String key, String value) {
        // Each write uses a fresh editor and commits only this key, so several writes in a row
        // each reach storage separately.
        sharedPreferences.edit().putString(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    protected void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    protected int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    protected String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    protected void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void clear() {
        // Removes every key in this file, including the values SPHelper stores.
        sharedPreferences.edit().clear().commit();
    }
}
