/*
 * Gives static access to one private SharedPreferences file, opened once in the static initializer
 * from the application instance. put stores a value according to its runtime type and commits
 * synchronously. The typed getters read values back with a caller-supplied default, and
 * clearPreference removes every key.
 */
package com.normevik.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.normevik.client.ClientApplication;

/**
 * SharedPreferences工具类
 */
public class PreferenceUtils {
    private static SharedPreferences preferences = null;
    private static final String FileName = "Pref";

    static {
        // Runs on the first use of the class. If ClientApplication.getInstance returns null at
        // that point, class initialization fails.
        Context ctx = ClientApplication.getInstance();
        preferences = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        Editor editor = preferences.edit();
        // Types are matched exactly. A value of any other type, such as Double, writes nothing,
        // though commit still runs. A null value throws NullPointerException.
        if (value.getClass() == String.class) {
            editor.putString(key, (String) value);
        } else if (value.getClass() == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (value.getClass() == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (value.getClass() == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (value.getClass() == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        }
        // commit writes synchronously on the calling thread; its success flag is not checked.
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        // A key stored under a different type makes the getter throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void clearPreference() {
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
