/*
 * Adds a record-update marker, updEnumType (Add until set), to BaseDto and implements its map
 * conversion for bean-style DTOs. toJosonObj writes updEnumType first, then one
 * {"dataType","value"} entry per getter declared in the concrete class; toVoObj walks the keys and
 * calls the matching public setters, which is also how readObject restores a deserialized bean,
 * because getjsonbjClass makes it parse into a LinkedHashMap.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.RecUpdEnumType;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class BeanDto extends BaseDto {
	private RecUpdEnumType updEnumType = RecUpdEnumType.Add;

	public RecUpdEnumType getUpdEnumType() {
		return updEnumType;
	}

	public void setUpdEnumType(RecUpdEnumType updEnumType) {
		this.updEnumType = updEnumType;
	}

	/*
	 * Dto对象的Daoname，不参与JSON转换
	 */
	public abstract String getDaoname();

	/**
	 * updEnumType is put in explicitly because getDeclaredMethods below sees only the concrete
	 * class's methods, not the inherited getUpdEnumType; getDaoname is skipped, and other entries
	 * follow getDeclaredMethods' unspecified order.
	 */
	@Override
	protected Object toJosonObj() {
		LinkedHashMap<String, Object> rtmap = new LinkedHashMap<String, Object>();

		LinkedHashMap<String, Object> dataValue = new LinkedHashMap<String, Object>();
		RecUpdEnumType mUpdEnumType = updEnumType;
		dataValue.put("dataType", mUpdEnumType.getClass().getName());
		dataValue.put("value", mUpdEnumType);
		rtmap.put("updEnumType", dataValue);

		try {
			// 先取本对象的属性值
			Method[] ms = this.getClass().getDeclaredMethods(); // 得到本类定义的所有方法
			for (int i = 0; i < ms.length; i++) {
				String method_name = ms[i].getName();// 取出方法的名字
				if (!method_name.toUpperCase().equals("getDaoname".toUpperCase())) {
					if (method_name.substring(0, 3).equalsIgnoreCase("get")) {
						// 找出前三位是 "get"的方法
						String method_Property = method_name.substring(3);// 得到属性名
						dataValue = new LinkedHashMap<String, Object>();
						Object mt_value = ms[i].invoke(this);
						Class<?> mt_DptyType = ms[i].getReturnType();// 得到返回的类型
						if (mt_value != null) {
							// Only when the declared type is outside java.* is the runtime class
							// used, so a getter declared as Object keeps java.lang.Object as its
							// dataType and its value as is.
							if (mt_DptyType.getName().indexOf("java.") == -1) {
								mt_DptyType = mt_value.getClass();
							}
							if (Date.class.isAssignableFrom(mt_DptyType)) {
								mt_value = ((Date) mt_value).getTime();
							} else if (BaseDto.class.isAssignableFrom(mt_DptyType)) {
								BaseDto refBt = (BaseDto) mt_value;
								mt_value = refBt.toJosonObj();
							} else if(Enum.class.isAssignableFrom(ms[i].getReturnType())){
								mt_DptyType = ms[i].getReturnType();
								mt_value = Enum.valueOf((Class<Enum>)mt_DptyType, String.valueOf(mt_value));
							} else if (mt_DptyType.getName().indexOf("java.")==-1) {
								mt_value = JacksonTrans.oToJ(mt_value);
							}
						}
						dataValue.put("dataType", mt_DptyType.getName());
						dataValue.put("value", mt_value);
						rtmap.put(method_Property, dataValue);
					}
				}
			}
			return rtmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the map produced by toJosonObj; setters come from getMethods, so inherited ones such
	 * as setUpdEnumType are found, and keys lacking a case-insensitive getter and setter pair are
	 * ignored.
	 */
	@Override
	protected Boolean toVoObj(Object jsonObj) {
		try {
			if (jsonObj == null)
				return false;

			if (!LinkedHashMap.class.isAssignableFrom(jsonObj.getClass()))
				return false;

			LinkedHashMap<String, Object> jsonDataMap = (LinkedHashMap<String, Object>) jsonObj;
			Set<String> keySet = jsonDataMap.keySet();
			for (String dataKey : keySet) {// 现设置dto本身的属性
				LinkedHashMap<String, Object> dataMap = (LinkedHashMap<String, Object>) jsonDataMap.get(dataKey);
				Object dataValue = dataMap.get("value");
				String dataType = tranuiClass((String) dataMap.get("dataType"));
				Class<?> tmpclass = Class.forName(dataType);

				if (dataValue != null) {
					// Integer values for a declared Long are widened, as in toStructVoObj.
					if (tmpclass.getName().indexOf("java.") == 0) {
						if (!(dataValue.getClass().getName().equals(tmpclass.getName()))
								&& tmpclass.getName().equalsIgnoreCase("java.lang.Long")
								&& dataValue.getClass().getName().equalsIgnoreCase("java.lang.Integer")) {
							Integer intValue = (Integer) dataValue;
							dataValue = intValue.longValue();
						}
					}
				}

				Method[] method = this.getClass().getMethods();
				for (int i = 0; i < method.length; i++) {
					if (method[i].getName().equalsIgnoreCase("get" + dataKey)) {

						for (int j = 0; j < method.length; j++) {
							if (method[j].getName().equalsIgnoreCase("set" + dataKey)) {
								Class<?> parTypClass = method[j].getParameterTypes()[0];
								if (Date.class.isAssignableFrom(tmpclass)) {
									// A Date-typed value is left alone when its class equals or is
									// a supertype of the setter's parameter type; otherwise
									// transDate converts it, e.g. a Long for a Timestamp setter.
									if(!(dataValue!=null && dataValue.getClass().isAssignableFrom(parTypClass)))
										dataValue = transDate(dataValue, parTypClass);
								} else if (dataValue != null && BaseDto.class.isAssignableFrom(tmpclass)) {
									BaseDto tmpBaseDto = (BaseDto) tmpclass.newInstance();
									tmpBaseDto.loadFromJsonObj(dataValue);
									dataValue = tmpBaseDto;
								} else if(Enum.class.isAssignableFrom(method[i].getReturnType())){
									tmpclass = method[i].getReturnType();
									dataValue = dataValue == null ? null : Enum.valueOf((Class<Enum>)tmpclass, String.valueOf(dataValue));
								} else if (dataValue != null && tmpclass.getName().indexOf("java.")==-1) {
									dataValue = JacksonTrans.jToO(dataValue.toString(), tmpclass);
								}

								if (dataValue != null) {
									// An Integer bound for a Double parameter is turned into a
									// Double, e.g. 5 becomes 5.0.
									if (dataValue.getClass().getName().equals("java.lang.Integer")
											&& method[j].getParameterTypes()[0].getName().equals("java.lang.Double")) {
										Integer intValue = (Integer) dataValue;
										dataValue = new Double(intValue.intValue());
									}
								}
								method[j].invoke(this, dataValue);
							}
						}

					}
				}
			}

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();

			throw new RuntimeException(ex);
		}

	}

	@Override
	protected Class<?> getjsonbjClass() {
		// Makes readObject parse the serialized JSON string into the LinkedHashMap form that
		// toVoObj accepts.
		return LinkedHashMap.class;
	}

	@Override
	protected void clone(BaseDto srcObj, BaseDto tagObj) {
	}

	@Override
	protected void createElem() {
	}
}
