package com.normevik.client.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具解析类
 */
public class ResolveJsonUtils {

    /**
     * 解析成Bean
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getJson(String json, Class<T> cls) throws JsonSyntaxException {
        // A fresh default Gson is made on each call, so no custom adapters apply.
        Gson gson = new Gson();
        // A null or empty json string returns null.
        return gson.fromJson(json, cls);
    }

    /**
     * 解析成list
     *
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getJson(String json, TypeToken<T> typeToken) throws JsonSyntaxException {
        Gson gson = new Gson();
        // Use an anonymous subclass, such as new TypeToken<List<Foo>>(){}, so the generic type
        // survives erasure.
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * 转成Json数据
     *
     * @param o
     * @return
     */
    public static String setJson(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }


    public static String getDataJson(String json, String name) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Throws JSONException when the name is absent. Nested objects and arrays come back as
        // JSON text, and JSONObject.NULL comes back as "null".
        Object o = jsonObject.get(name);
        return o.toString();
    }

}
