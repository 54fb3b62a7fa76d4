/*
 * Thin boolean wrappers over PreferenceUtils; the key and default value are passed straight
 * through.
 */
package com.normevik.client.util;

/**
 * Boolean flags kept in PreferenceUtils' file.
 */
public class SPUtils {

    public static boolean getBooleaValue(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        PreferenceUtils.put(key, value);
    }
}
