package com.normevik.client.util;

import android.content.Context;

/**
 * Holds the application context for helpers that have no context of their own. init runs in
 * ClientApplication.onCreate.
 */
public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
