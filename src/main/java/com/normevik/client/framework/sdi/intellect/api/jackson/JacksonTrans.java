/*
 * Converts between JSON text and Java objects. The static block configures one shared ObjectMapper
 * once, before first use, to write field names without quotes and to accept unquoted names when
 * reading; jToO and oToJ both use it. oToStr instead builds a default mapper on each call that
 * keeps quoted names and sorts map entries by key. Every method prints any failure and rethrows it
 * as a RuntimeException.
 */
package com.normevik.client.framework.sdi.intellect.api.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Pattern;

/**
 * [ 说明 ]<br/>
 *          JSON对象与Object之间转换<br/>
 * [ 特殊说明 ]<br/>
 * JSON对象中可以忽略双引号""的设置方法，详见static~~~
 */
public class JacksonTrans {
    private static ObjectMapper maper = null;
    // 在第一次使用前，完成各项配置
    static {
        // JSON对象中可以忽略双引号""的设置方法
        maper = new ObjectMapper();
        // Output from oToJ is therefore not strict JSON, for example {a:1}, and only a parser that
        // allows unquoted names can read it back.
        maper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, false);
        maper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }
    public static <T> T jToO(String pJson, Class<T> pClass) {
        T rObj = null;
        try {
            rObj = maper.readValue(pJson, pClass);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return rObj;
    }
    public static String oToJ(Object pObj) {
        String rStr = "";
        try {
            Writer wr = new StringWriter();
            maper.writeValue(wr, pObj);
            rStr = wr.toString();
            wr.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return rStr;
    }
    public static String oToStr(Object pObj) {
        String rStr = "";
        try {
            ObjectMapper MAPPER = new ObjectMapper();
            // With sorted keys, maps that hold equal entries serialize identically whatever their
            // insertion order, for example {b=1, a=2} becomes {"a":2,"b":1}.
            MAPPER.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
            rStr = MAPPER.writeValueAsString(pObj);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return rStr;
    }
    public static String strFilter(String pStr){
        // The pattern is a backslash followed by a double quote, and every such pair is deleted,
        // so a\"b becomes ab.
        String reg="\\\\"+"\""; //把 \" 这个正则表达式转换成Java字符串类型
        Pattern p = Pattern.compile(reg);
        String ret = p.matcher(pStr).replaceAll("");
        return ret;
    }
}
