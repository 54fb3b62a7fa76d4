package com.normevik.client.framework.http.upload;

import com.normevik.client.framework.base.Interceptor.BaseInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by RetrofitClient; every request carries the login token.
 */
public class OkHttpManager {
    private static volatile OkHttpClient mClient;

    public static OkHttpClient getInstance() {
        if (mClient == null) {
            synchronized (OkHttpManager.class) {
                if (mClient == null) {
                    mClient = new OkHttpClient.Builder()
                            .addInterceptor(new BaseInterceptor())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mClient;
    }
}
