/*
 * Gives every DTO a reflective bridge between Java objects and a nested map form in which each
 * property becomes an entry holding a "dataType" name and a "value". Subclasses supply toJosonObj
 * and toVoObj for their own layout and call the shared helpers toStruJosonObj, toStructVoObj,
 * tranuiClass and transDate per property. Java serialization uses the same form: writeObject emits
 * the map as a JSON string, and readObject calls createElem, parses the string into
 * getjsonbjClass() and hands it to loadFromJsonObj.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;
import com.normevik.client.framework.sdi.intellect.util.ScanningDto;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class BaseDto implements Serializable {
	/**
	 * createElem runs before any subclass constructor or field initializer, so a subclass field
	 * with an initializer is reset afterwards; ListDto repeats the call for that reason.
	 */
	public BaseDto() {
		createElem();
	}

	protected abstract void clone(BaseDto srcObj, BaseDto tagObj);

	/* 创建对象元素 */
	protected abstract void createElem();
	
	/**
	 * Builds a map keyed by getter name minus "get" from every public getter, inherited ones
	 * included, so Object's getClass also yields a "Class" entry; null values keep the declared
	 * return type.
	 */
	protected Object toStruJosonObj(Object voObj) {

		LinkedHashMap<String, Object> rtmap = new LinkedHashMap<String, Object>();
		try {
			Method[] ms = voObj.getClass().getMethods(); // 得到所有pulic
			for (int i = 0; i < ms.length; i++) {
				String method_name = ms[i].getName();// 取出方法的名字
				if (method_name.substring(0, 3).equalsIgnoreCase("get")) {
					// 找出前三位是 "get"的方法
					String method_Property = method_name.substring(3);// 得到属性名
					LinkedHashMap<String, Object> dataValue = new LinkedHashMap<String, Object>();
					Object mt_value = ms[i].invoke(voObj);

					Class<?> mt_DptyType = ms[i].getReturnType();// 得到返回的类型

					if (mt_value != null) {
						// When the runtime class lies outside java.*, it replaces the declared
						// type, so a getter declared as Object that returns a BaseDto is written
						// with that subclass's name and its own map.
						if (mt_value.getClass().getName().indexOf("java.") == -1) {
							mt_DptyType = mt_value.getClass();// 动态取得实际的类型
						}

						// Dates become epoch milliseconds, nested BaseDtos their own map, enums
						// are looked up again by string form on the declared return type, and
						// other non-java.* classes go through JacksonTrans.oToJ; java.* values
						// stay as they are.
						if (Date.class.isAssignableFrom(mt_DptyType)) {
							mt_value = ((Date) mt_value).getTime();
						} else if (BaseDto.class.isAssignableFrom(mt_DptyType)) {
							BaseDto refBt = (BaseDto) mt_value;
							mt_value = refBt.toJosonObj();
						} else if(Enum.class.isAssignableFrom(ms[i].getReturnType())){
							mt_DptyType = ms[i].getReturnType();
							mt_value = Enum.valueOf((Class<Enum>)mt_DptyType, String.valueOf(mt_value));
						} else if (mt_DptyType.getName().indexOf("java.")!=0) {
							mt_value = JacksonTrans.oToJ(mt_value);
						}
					}

					dataValue.put("dataType", mt_DptyType.getName());
					dataValue.put("value", mt_value);
					rtmap.put(method_Property, dataValue); // 放入返回对象中去
				}
			}
			return rtmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reverses toStruJosonObj onto dtoStructObj: null or non-LinkedHashMap input returns false,
	 * otherwise each key with both a getter and a setter named "get"/"set" plus the key (ignoring
	 * case) is set and the rest skipped.
	 */
	protected boolean toStructVoObj(Object dtoStructObj, Object jsonObj) {
		if (jsonObj == null)
			return false;

		if (!LinkedHashMap.class.isAssignableFrom(jsonObj.getClass()))
			return false;

		try {
			LinkedHashMap<String, Object> jsonStructMap = (LinkedHashMap<String, Object>) jsonObj;
			Set<String> keySet = jsonStructMap.keySet();
			for (String dataKey : keySet) {
				LinkedHashMap<String, Object> dataMap = (LinkedHashMap<String, Object>) jsonStructMap.get(dataKey);
				String dataType = tranuiClass((String) dataMap.get("dataType"));

				Object dataValue = dataMap.get("value");
				Class<?> tmpclass = Class.forName(dataType);

				if (dataValue != null) {
					// For a declared java.lang.Long, an Integer value is widened, since small JSON
					// numbers can come back as Integer and the setter invoke would reject it.
					if (tmpclass.getName().indexOf("java.") == 0) {
						if (!(dataValue.getClass().getName().equals(tmpclass.getName())) && tmpclass.getName().equalsIgnoreCase("java.lang.Long")
								&& dataValue.getClass().getName().equalsIgnoreCase("java.lang.Integer")) {
							Integer intValue = (Integer) dataValue;
							dataValue = intValue.longValue();
						}
					}
				}

				Method[] method = dtoStructObj.getClass().getMethods();
				for (int i = 0; i < method.length; i++) {
					if (method[i].getName().equalsIgnoreCase("get" + dataKey)) {
						for (int j = 0; j < method.length; j++) {
							if (method[j].getName().equalsIgnoreCase("set" + dataKey)) {
								Class<?> parTypClass = method[j].getParameterTypes()[0];
								if (Date.class.isAssignableFrom(tmpclass)) {
									dataValue = transDate(dataValue, parTypClass);
								} else if (BaseDto.class.isAssignableFrom(tmpclass)) {
									BaseDto tmpBaseDto = (BaseDto) tmpclass.newInstance();
									tmpBaseDto.loadFromJsonObj(dataValue);
									dataValue = tmpBaseDto;
								} else if(Enum.class.isAssignableFrom(method[i].getReturnType())){
									tmpclass = method[i].getReturnType();
									dataValue = Enum.valueOf((Class<Enum>)tmpclass, String.valueOf(dataValue));
								} else if (tmpclass.getName().indexOf("java.")!=0) {
									dataValue = JacksonTrans.jToO(dataValue.toString(), tmpclass);
								}
								if (dataValue != null) {
									if (dataValue.getClass().getName().equals("java.lang.Integer")
											&& method[j].getParameterTypes()[0].getName().equals("java.lang.Double")) {
										Integer intValue = (Integer) dataValue;
										dataValue = new Double(intValue.intValue());
									}
								}
								method[j].invoke(dtoStructObj, dataValue);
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

	/**
	 * Maps the one-letter codes c, i, n, d and l, in any case, to String, Integer, Double, Date
	 * and Boolean; any other name goes to ScanningDto.getDtoClassName and its result feeds
	 * Class.forName.
	 */
	protected String tranuiClass(String cls) {
		if (cls.toLowerCase().equals("c"))
			return String.class.getName();
		if (cls.toLowerCase().equals("i"))
			return Integer.class.getName();
		if (cls.toLowerCase().equals("n"))
			return Double.class.getName();
		if (cls.toLowerCase().equals("d"))
			return Date.class.getName();
        if(cls.toLowerCase().equals("l"))
            return Boolean.class.getName();

        return ScanningDto.getDtoClassName(cls);
	}

	/*
	 * 对象序列化时 实现writeObject方法，将内部元素转成JSON字符串写出 对象反序列化时 实现readObject方法，需要将相应的内部元素重组
	 */
	private void writeObject(ObjectOutputStream out) {
		// Default fields are written first and the JSON string second; readObject reads them back
		// in that order.
		try {
			Object jsbObj = toJosonObj();
			String jsbObjStr = JacksonTrans.oToJ(jsbObj);

			out.defaultWriteObject();
			out.writeObject(jsbObjStr);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	private void readObject(ObjectInputStream in) {
		try {
			// Deserialization skips this class's constructor, so createElem is called here to
			// rebuild the elements before the JSON is loaded into them.
			in.defaultReadObject();
			createElem();

			String jsonStr = (String) in.readObject();
			Object jsbObj = JacksonTrans.jToO(jsonStr, getjsonbjClass());
			loadFromJsonObj(jsbObj);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	protected abstract Class<?> getjsonbjClass();

	/**
	 * Converts a stored date for a setter of type dstClass: null stays null, a value whose string
	 * form is "{}" or a string starting with "1770" becomes the current time, and other strings
	 * must fit Timestamp.valueOf's yyyy-mm-dd hh:mm:ss form or it throws.
	 */
	protected Object transDate(Object srcValue, Class<?> dstClass) {
		if (srcValue == null)
			return null;

		if (srcValue.toString().equalsIgnoreCase("{}")) {
			return new java.sql.Timestamp((new java.util.Date()).getTime());
		}

		if (String.class.isAssignableFrom(srcValue.getClass())) {
			String tmpStr = (String) srcValue;
			if (tmpStr.indexOf("1770") == 0 || srcValue == null) {
				// 无值，或者是一个干扰值，都设成当前时间
				return new java.sql.Timestamp((new java.util.Date()).getTime());
			}

			java.sql.Timestamp curdt = new java.sql.Timestamp(System.currentTimeMillis());
			return java.sql.Timestamp.valueOf(tmpStr);
		} else if (Long.class.isAssignableFrom(srcValue.getClass())) {
			// 如果是长整型就根据需要转换成Timestamp或者Date
			if (dstClass != null)
				if (Timestamp.class.isAssignableFrom(dstClass))
					return new Timestamp((new Date((Long) srcValue)).getTime());

			// A Long becomes a Timestamp when the target is one; otherwise it is formatted to
			// whole seconds and parsed back to a java.util.Date, so 1500 ms becomes 1000 ms. Other
			// types, such as Integer, return unchanged.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String tmpStr = sf.format((Long) srcValue);

			try {
				return sf.parse(tmpStr);
			} catch (Exception ex) {
				ex.printStackTrace();
				return srcValue;
			}
		}

		return srcValue;
	}

	protected abstract Boolean toVoObj(Object jvObj);

	protected abstract Object toJosonObj();

	public Boolean loadFromJsonObj(Object jvObj) {
		if (jvObj == null)
			return false;
		else
			return toVoObj(jvObj);
	}

	public Object genJsonObj() {
		return toJosonObj();
	}

	public Boolean toVoObjByJosnStr(String jsonStr) {
		return toVoObj(jsonStr);
	}

	public Boolean toVoObjByJosnStr(String jsonStr, BaseDto ref) {
		try {
			BaseDto tmpbd = JacksonTrans.jToO(jsonStr, ref.getClass()) ;
			if (tmpbd == null)
				return false;
			
			clone(tmpbd,ref);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

}
