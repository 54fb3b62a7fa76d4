/*
 * Turns a dataType/data pair into an object through two overloads that differ in input and naming.
 * The String overload parses text with fastjson and returns null when either key is missing. It
 * turns a non-java type into APPROOTPATH plus the name's last segment. The Object overload accepts
 * only a LinkedHashMap and uses dataType verbatim as the class name. Both overloads instantiate a
 * BaseDto subclass and fill it through loadFromJsonObj, and both wrap any failure in a
 * RuntimeException.
 */
package com.normevik.client.framework.sdi.intellect.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.AuthorityResultDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.BaseDto;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import java.util.LinkedHashMap;

public class DtoUtils {
    /**原型生成，在dtoType和StandDto目录下生成的java类*/
    private static final String APPROOTPATH = "com.normevik.client.framework.sdi.intellect.api.dto.dtoType.";

    /**
     * 根据json字符串生成dto对象
     * 根据dataType的类型，自动生成dto对象
     *
     */
    public static Object genDtoByJson(String jsonObj) {

        if (jsonObj == null) {return null;}
        Log.d("DtoJson", "genDtoByJson:jsonObj=: "+jsonObj);

        // getString returns each value's text form, so data holds JSON text even when the value is
        // a nested object.
        JSONObject objet = JSON.parseObject(jsonObj);
        Object dataTypename = objet.getString("dataType");
        Object data = objet.getString("data");
        Log.d("DtoParse", "dataTypename: "+dataTypename);
        if (dataTypename == null || data == null) {
            return null;
        }
        try {
            String dataType = dataTypename.toString();
            // Example: x.y.ShopDevInfoDto becomes APPROOTPATH plus ShopDevInfoDto, while
            // java.lang.String starts with java and is kept whole.
            if(!dataType.startsWith("java")){
                String[] split = dataType.split("[.]");
                dataType = APPROOTPATH + split[split.length - 1];
            }

            Log.i("DtoMap", "dnamedafhodsaufho   "+dataType);


            if(dataType.equals(null)){
                return null;
            }
            // This type returns a fresh AuthorityResultDto before any class loading, and the data
            // value is never read.
            if(dataType.equals(APPROOTPATH+"AuthorityResultDto")){
                return new AuthorityResultDto();
            }
            Class<?> dataClass = loadDtoClass(dataType);
            //类型判定
            if (BaseDto.class.isAssignableFrom(dataClass)) {
                BaseDto clazzObj = (BaseDto) dataClass.newInstance();
                Log.d("DtoParse", "genDtoByJson: 1111");
                // Jackson parses data into a LinkedHashMap before loading, so for a BaseDto type
                // data must be a JSON object.
                clazzObj.loadFromJsonObj(JacksonTrans.jToO(data.toString(),LinkedHashMap.class));
                Log.d("DtoParse", "genDtoByJson: 222");
                data = clazzObj;
            } else {
                //原始类型的处理
                if (dataClass.getName().startsWith("java")) {
                    data = JacksonTrans.jToO(data.toString(), dataClass);
                }
            }
            Log.d("DtoParse", "data: "+data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return data;
    }

    /**
     * Java chooses an overload by the argument's static type, so a String passed as Object comes
     * here and gets null at the LinkedHashMap check.
     */
    public static Object genDtoByJson(Object pJson) {
        Object rObj = null;
        Log.i("DtoMap","LinkedHashMap3");
        if (pJson == null) {
            return null;
        }
        Log.i("DtoMap","LinkedHashMap1");
        Log.i("DtoMap",pJson.getClass().getName());

        if (!LinkedHashMap.class.isAssignableFrom(pJson.getClass())) {
            return null;
        }
        Log.i("DtoMap","LinkedHashMap2");
        LinkedHashMap lmap = (LinkedHashMap)pJson;
        Object dataTypename = lmap.get("dataType");
        Object data = lmap.get("data");
        try {
            // If dataType is missing, toString throws a NullPointerException, which is rethrown as
            // a RuntimeException rather than returning null.
            Class<?> dataClass = loadDtoClass(dataTypename.toString());
            //类型判定
            if (BaseDto.class.isAssignableFrom(dataClass)) {
                BaseDto clazzObj = (BaseDto)dataClass.newInstance();
                clazzObj.loadFromJsonObj(data);
                rObj = clazzObj;
            } else {
                //原始类型的处理
                if (dataClass.getName().indexOf("java[.]") == -1) {
                    rObj = JacksonTrans.jToO(data.toString(), dataClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return rObj;
    }

    private static Class<?> loadDtoClass(String className) throws ClassNotFoundException {
        // Passing false loads the class without running its static initializers; they run when
        // newInstance first creates an object.
        return Class.forName(className, false, DtoUtils.class.getClassLoader());
    }

}
