/*
 * Turns a Retrofit response body into the requested type, but first reads the whole body as text
 * and parses it as a BaseEntity to check its ret code. Any non-zero ret closes the body and
 * throws. A zero ret, or a body whose envelope parses to null, feeds the same text to the type
 * adapter instead.
 */
package com.normevik.client.framework.http.gsonfactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.normevik.client.framework.base.basebean.BaseEntity;
import com.normevik.client.framework.base.basehttp.exception.DefaultErrorException;
import com.normevik.client.framework.http.LoginException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

public final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the text is kept and reused for both parses below.
        String response = value.string();
        BaseEntity jsonObject = gson.fromJson(response, BaseEntity.class);
        // A ret of 0 and a null envelope both fall through to normal conversion.
        if (jsonObject != null && jsonObject.ret!=0){ // 判断具体返回状态
            value.close();

            //ret 返回代码 0-接口处理成功 -1友好返回错误 -3 未登录或登录超时 1 请使用微信关联手机号登陆
            if (jsonObject.ret ==-1){
                throw new DefaultErrorException(jsonObject.msg);
            } else if (jsonObject.ret ==-3){ //未登录或登录超时
                throw new LoginException("请登录");
            } else if (jsonObject.ret ==1){
                // ret 1 also throws LoginException, but with a fixed marker message instead of
                // msg, so handlers can tell it apart from ret -3.
                throw new LoginException("WEIXIN_TO_BIND_PHONE");
            }else{
                throw new DefaultErrorException(jsonObject.msg);
            }


        }else{
            MediaType mediaType = value.contentType();
            Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
            // The saved text is re-encoded with the response charset, or UTF-8 when none is
            // declared, and decoded back with the same one, so the adapter sees the original
            // characters.
            ByteArrayInputStream bis = new ByteArrayInputStream(response.getBytes(charset));
            Reader reader = new InputStreamReader(bis, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            try {
                return adapter.read(jsonReader);
            } finally {
                value.close();
            }

        }

    }

}
