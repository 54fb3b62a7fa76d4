package com.normevik.client;

import android.app.Application;

import com.normevik.client.util.Utils;

/**
 * The application. It keeps itself for getInstance() and hands its context to Utils in onCreate,
 * before any screen opens, so ToastUtils and PreferenceUtils find a context when they load.
 */
public class ClientApplication extends Application {
    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }
}
