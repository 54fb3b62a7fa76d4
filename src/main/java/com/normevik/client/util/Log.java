/*
 * Wraps android.util.Log so each message is prefixed with a shared marker and is written only
 * while DEBUG is true. Overloads without a tag use the marker itself as the tag. Because DEBUG is
 * a compile-time constant, setting it to false turns every call into a no-op.
 */
package com.normevik.client.util;

public class Log {

    // 日志标签
    private static final String Common = "===App===";

    // 是否调试模式
    public final static boolean DEBUG = true;

    public static void e(String TAG, String text) {
        if (DEBUG)
            android.util.Log.e(TAG, Common + text);
    }

    public static void e(String text) {
        // The marker serves as the tag and is also prepended to the text, so it appears in both
        // places.
        e(Common, text);
    }

    public static void e(String TAG, String text, Throwable tr) {
        if (DEBUG)
            android.util.Log.e(TAG, Common + text, tr);
    }

    public static void i(String text) {
        i(Common, text);
    }

    public static void i(String TAG, String text) {
        if (DEBUG)
            android.util.Log.i(TAG, Common + text);
    }

    public static void i(String TAG, String text, Throwable tr) {
        if (DEBUG)
            android.util.Log.i(TAG, Common + text, tr);
    }

    public static void d(String TAG, String text) {
        if (DEBUG)
            android.util.Log.d(TAG, Common + text);
    }

    public static void v(String TAG, String text) {
        if (DEBUG)
            android.util.Log.v(TAG, Common + text);
    }

    public static void w(String TAG, Throwable tr) {
        // The throwable is concatenated into the message, so only its toString is logged, not its
        // stack trace.
        if (DEBUG)
            android.util.Log.w(TAG, Common + tr);
    }

    public static void w(String TAG, String text) {
        if (DEBUG)
            android.util.Log.w(TAG, Common + text);
    }

    public static void w(String TAG, String text, Throwable tr) {
        if (DEBUG)
            android.util.Log.w(TAG, Common + text, tr);
    }

}
