package com.normevik.client.framework.base.Interceptor;

import com.normevik.client.ClientApplication;
import com.normevik.client.util.SPHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the saved login token to every request as header "token" ("" before the first login).
 */
public class BaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = SPHelper.getInstence(ClientApplication.getInstance()).token();
        Request request = chain.request().newBuilder()
                .header("token", token)
                .build();
        return chain.proceed(request);
    }
}
