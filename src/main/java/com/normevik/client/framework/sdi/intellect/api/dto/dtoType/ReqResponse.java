/*
 * Response envelope carrying an error code and message, a Data payload and three descriptive
 * strings (DataFromat, DataType, DataCompress), all but Data defaulting to empty. toJosonObj turns
 * it into the same per-property {"dataType","value"} map the DTOs use, and toVoObj sets the
 * properties back from such a map, turning Data into a BaseDto when its recorded class is one.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.normevik.client.framework.sdi.intellect.api.jackson.DataTyprTrans;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Names the root wrapper Jackson uses when root wrapping is enabled.
 */
@JsonRootName("ReqResponse")
public class ReqResponse implements Serializable {

	private String ErrorCode = "";
	private String ErrorMsg = "";
	private Object Data;
	private String DataFromat = "";
	private String DataType = "";
	private String DataCompress = "";

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}

	public String getDataFromat() {
		return DataFromat;
	}

	public void setDataFromat(String dataFromat) {
		DataFromat = dataFromat;
	}

	public String getDataType() {
		return DataType;
	}

	public void setDataType(String dataType) {
		DataType = dataType;
	}

	public String getDataCompress() {
		return DataCompress;
	}

	public void setDataCompress(String dataCompress) {
		DataCompress = dataCompress;
	}

	/*
	 * 将本对象转成JSON对象(数组和ListMap)
	 */
	public Object toJosonObj() {
		// Uses getDeclaredMethods, so only this class's getters are written, in no guaranteed
		// order; their types are named through DataTyprTrans.
		LinkedHashMap<String, Object> rtmap = new LinkedHashMap<String, Object>();
		Method[] ms;
		/* 放实体属性 */
		ms = this.getClass().getDeclaredMethods(); // 得到本类定义的所有方法
		try {
			for (int i = 0; i < ms.length; i++) {
				String method_name = ms[i].getName();// 取出方法的名字
				if (method_name.substring(0, 3).equalsIgnoreCase("get")) {
					// 找出前三位是 "get"的方法
					String method_Property = method_name.substring(3);// 得到属性名
					Class<?> mt_DptyType = ms[i].getReturnType();// 得到返回的类型
					LinkedHashMap<String, Object> dataValue = new LinkedHashMap<String, Object>();
					Object mt_value = ms[i].invoke(this);
					// Data is handled apart: a BaseDto payload is stored with its class name and
					// its own map, while a null or non-BaseDto payload leaves an empty entry.
					if (!method_Property.equalsIgnoreCase("data")) {
						if (Date.class.isAssignableFrom(mt_DptyType)) {
							mt_value =((Date) mt_value).getTime();
						} 

						dataValue.put("dataType", DataTyprTrans.dataTyprTrans(mt_DptyType).toString());
						dataValue.put("value", mt_value);
					} else { // Data为BaseDto时转成JSON对象
						if (mt_value != null && BaseDto.class.isAssignableFrom(mt_value.getClass())) {
							dataValue.put("dataType", mt_value.getClass().getName());
							dataValue.put("value", ((BaseDto) mt_value).genJsonObj());
						}
					}
					rtmap.put(method_Property, dataValue);

				}
			}
			return rtmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	public Boolean toVoObj(Object jsonExpObj) {
		// Returns false for null or non-LinkedHashMap input; otherwise each key is matched
		// case-insensitively to a getter and setter pair, e.g. "ErrorCode" to setErrorCode, and
		// unmatched keys are ignored.
		Boolean rtBl = false;

		if (jsonExpObj == null)
			return rtBl;
		if (!LinkedHashMap.class.isAssignableFrom(jsonExpObj.getClass()))
			return rtBl;

		LinkedHashMap<String, Object> ExpMap = (LinkedHashMap<String, Object>) jsonExpObj;

		Object dataValue;
		Object datatypename;
		try {
			Set<String> propertiesSet = ExpMap.keySet();
			for (String method_Property : propertiesSet) {
				LinkedHashMap<String, Object> dataInfo = (LinkedHashMap<String, Object>) ExpMap.get(method_Property);
				dataValue = dataInfo.get("value");
				datatypename =dataInfo.get("dataType");

				Method[] method =this.getClass().getMethods(); 
				for (int i = 0; i < method.length; i++) {
					if (method[i].getName().equalsIgnoreCase("get"+method_Property)) {
					    Class<?> mt_Dtyp = method[i].getReturnType();
						for (int j = 0; j < method.length; j++) {
							if (method[j].getName().equalsIgnoreCase("set" + method_Property)) {
								if (Date.class.isAssignableFrom(mt_Dtyp)) {
									
								}
								// 下面如果是BaseDto，转换成实际的类型
								if (method_Property.equalsIgnoreCase("data") && datatypename != null) {
									// Data is rebuilt by instantiating the named class and loading
									// the value into it; an empty Data entry has no dataType, so
									// setData receives null.
									if (BaseDto.class.isAssignableFrom(Class.forName((String) datatypename))) {
										Object tmObj = Class.forName((String) datatypename).newInstance();
										((BaseDto) tmObj).loadFromJsonObj(dataValue);
										dataValue = tmObj;
									}
								}

								// Other values go to the setter as read, so they must already fit
								// the parameter type or invoke throws, wrapped below in a
								// RuntimeException.
								method[j].invoke(this, dataValue);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		return true;
	}
}
