/*
 * Rebuilds a typed object from a Jackson-produced structure. It serializes the input back to JSON,
 * reads that as a ReqResponse, and resolves the last segment of its dataType to a full class name
 * through ScanningDto. It instantiates a BaseDto subclass and fills it from a LinkedHashMap of the
 * data. Any other class outside java. is read from the data text with Jackson.
 */
package com.normevik.client.framework.sdi.intellect.util;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.BaseDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import java.util.LinkedHashMap;

public class DtoUtil {
    /**
     * 根据json字符串生成dto对象
     * 传递进来的是底层通过Jackson后自动生成的对象
     *
     */
    public static Object genDtoByJson(Object pJson) {
        Object rObj = null;
        if (pJson == null) {return null;}
        //得到dataType,data
        String json = JacksonTrans.oToJ(pJson);
        ReqResponse voRec = JacksonTrans.jToO(json, ReqResponse.class);
        rObj = JacksonTrans.jToO(voRec.getData().toString(), LinkedHashMap.class);

        //由于返回的dataType是“DtoItems”这样的格式，所以通过路径拼接和getDtoClassName还原全路径类名
        //反回格式：com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DtoItems
        String[] splitStr = voRec.getDataType().toString().split("[.]");
        String dataTypename = ScanningDto.getDtoClassName(splitStr[splitStr.length - 1]);
        System.out.println(dataTypename);

        try {
            //类型判定
            if (BaseDto.class.isAssignableFrom(Class.forName(dataTypename))) {
                BaseDto clazzObj = (BaseDto) Class.forName(dataTypename).newInstance();
                //装载BaseDto内容
                clazzObj.loadFromJsonObj(rObj);
                rObj = clazzObj;
            } else {
                //原始类型的处理
                if (Class.forName(dataTypename).getName().indexOf("java.") == -1) {
                    // For a name that contains java., such as java.lang.String, this branch is
                    // skipped, so the LinkedHashMap parsed earlier is returned.
                    rObj = JacksonTrans.jToO(voRec.getData().toString(), Class.forName(dataTypename));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return rObj;
    }

}
