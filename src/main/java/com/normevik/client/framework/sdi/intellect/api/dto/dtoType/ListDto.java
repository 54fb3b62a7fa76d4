/*
 * Keyed collection of items held in an ItemsObj, with add, remove, lookup by key or index and
 * count delegated to it. toJosonObj writes {"values": [...]} with one
 * {"dataKey","dataType","value"} entry per key in getKeys order, and toVoObj clears the collection
 * and rebuilds it from such a map. Both sides convert dates, BaseDtos, DtoStruct objects, enums
 * and non-java.* classes so the matching branch restores each item.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.DtoStruct;
import com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.ItemsObj;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ListDto extends DtoItem {
	ItemsObj VoItems = null;

	/**
	 * The field's "= null" initializer runs after BaseDto's constructor has already called
	 * createElem, so the call is repeated here to leave a live ItemsObj.
	 */
	public ListDto() {
		createElem();
	}

	@Override
	protected void createElem() {
		VoItems = new ItemsObj();
	}

	public void addItem(String itemKey, Object obj) {
		VoItems.addItem(itemKey, obj);
	}

	public void removeItem(String key) {
		VoItems.removeItem(key);
	}

	public void clear() {
		VoItems.clearItems();
	}

	public Object getItem(String key) {
		return VoItems.getItem(key);
	}

	public Object getItem(int index) {
		return VoItems.getItem(index);
	}

	public String[] getKeys() {
		return VoItems.getKeys();
	}

	public int getCount() {
		return VoItems.getCount();
	}

	@Override
	protected Object toJosonObj() {
		String itemKey;
		LinkedHashMap<String, Object> rtmap = new LinkedHashMap<String, Object>();
		try {
			ArrayList<Object> valueslist = new ArrayList<Object>();
			rtmap.put("values", valueslist);

			Object itemObj;
			String[] keys = getKeys();
			for (int i = 0; i < keys.length; i++) {
				itemObj = getItem(keys[i]);
				// Every item must be non-null; its runtime class name is recorded before
				// conversion so toVoObj knows what to rebuild.
				String itemClassName = itemObj.getClass().getName();
				itemKey = keys[i];
				// DtoStruct items go through toStruJosonObj and are restored by toStructVoObj;
				// plain java.* values such as String or Integer are stored unchanged.
				if (Date.class.isAssignableFrom(itemObj.getClass())) {
					itemObj =  ((Date) itemObj).getTime();
				} else if (BaseDto.class.isAssignableFrom(itemObj.getClass())) {
					BaseDto refBt = (BaseDto) itemObj;
					itemObj = refBt.toJosonObj();
				} else if (DtoStruct.class.isAssignableFrom(itemObj.getClass())) {
					itemObj = toStruJosonObj(itemObj);
				}  else if(Enum.class.isAssignableFrom(itemObj.getClass())){
					itemObj = Enum.valueOf((Class<Enum>)Class.forName(itemClassName), String.valueOf(itemObj));
				} else if (itemObj.getClass().getName().indexOf("java.")==-1) {
					itemObj = JacksonTrans.oToJ(itemObj);
				}

				Map<String, Object> dataValue = new LinkedHashMap<String, Object>();
				dataValue.put("dataKey", itemKey);
				dataValue.put("dataType", itemClassName);
				dataValue.put("value", itemObj);
				valueslist.add(dataValue);
			}

			return rtmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected Boolean toVoObj(Object jsonObj) {
		Boolean rtBl = false;
		if (!LinkedHashMap.class.isAssignableFrom(jsonObj.getClass()))
			return rtBl;
		if (!ListDto.class.isAssignableFrom(getClass()))
			return rtBl;

		ArrayList<LinkedHashMap<String, Object>> itemobjs = null;
		LinkedHashMap<String, Object> itemMap = null;

		try {
			LinkedHashMap<String, Object> tmpMap = (LinkedHashMap<String, Object>) jsonObj;
			// Clearing first makes the result replace the current items rather than merge with
			// them.
			VoItems.clearItems();
			itemobjs = (ArrayList<LinkedHashMap<String, Object>>) tmpMap.get("values");

			Object itembdobj = null;
			for (int i = 0; i < itemobjs.size(); i++) {
				itemMap = itemobjs.get(i);
				String dataType = tranuiClass((String) itemMap.get("dataType"));
				String dataKey = (String) itemMap.get("dataKey");
				Object dataValue = itemMap.get("value");
				if (Date.class.isAssignableFrom(Class.forName(dataType))) {
					// With no target class, transDate turns a Long into a java.util.Date at
					// whole-second precision.
					itembdobj = transDate(dataValue,null);
				} else if (BaseDto.class.isAssignableFrom(Class.forName(dataType))) {
					itembdobj = Class.forName(dataType).newInstance();
					((BaseDto) itembdobj).loadFromJsonObj(dataValue);
				} else if (DtoStruct.class.isAssignableFrom(Class.forName(dataType))) {
					itembdobj = Class.forName(dataType).newInstance();
					toStructVoObj(itembdobj,dataValue);
				} else if(Enum.class.isAssignableFrom(Class.forName(dataType))){
					itembdobj = dataValue == null ? null : Enum.valueOf((Class<Enum>)Class.forName(dataType), String.valueOf(dataValue));
				} else if (dataValue != null && dataType.indexOf("java.")==-1) {
					itembdobj = JacksonTrans.jToO(dataValue.toString(), Class.forName(dataType));
				} else {
					itembdobj = dataValue;
				}
				addItem(dataKey, itembdobj);
			}
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected Class<?> getjsonbjClass() {
		return LinkedHashMap.class;
	}
}
