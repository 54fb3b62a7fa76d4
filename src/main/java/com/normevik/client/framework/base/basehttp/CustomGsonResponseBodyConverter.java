package com.normevik.client.framework.base.basehttp;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.normevik.client.framework.base.basebean.BaseEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

/**
 * @description : 自定义响应转换器
 */
final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson aGson, TypeAdapter<T> aAdapter) {
        this.gson = aGson;
        this.adapter = aAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() drains the body, so it is kept here and parsed twice: once for ret, then for T.
        String resp = value.string();
        // Only ret is read from this first parse. A body that is not a JSON object fails here,
        // before the typed parse; an empty body parses to null and fails in the typed parse.
        BaseEntity baseResponse = this.gson.fromJson(resp, BaseEntity.class);
        if (baseResponse != null && baseResponse.ret != 0) {
            value.close();

            if (baseResponse.ret != -1 && baseResponse.ret != -3) {
                if (baseResponse.ret == 600) {
                }
            }
        }
        MediaType mediaType = value.contentType();
        // Falls back to UTF-8 when there is no content type, or when it names no charset.
        Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
        // the body has already been consumed, so parse again from the buffered string
        InputStream inputStream = new ByteArrayInputStream(resp.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = this.gson.newJsonReader(reader);
        try {
            return this.adapter.read(jsonReader);
        } finally {
            // Runs on success and on failure. A close here after the earlier close in the ret
            // check is harmless.
            value.close();
        }
    }
}
