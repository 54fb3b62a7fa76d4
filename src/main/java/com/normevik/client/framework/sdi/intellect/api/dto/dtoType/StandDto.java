/*
 * Converts a bean-style DTO to and from a LinkedHashMap that maps each getter's property name to a
 * {dataType, value} pair, by reflecting over its public get and set methods. toJosonObj reads
 * every get method and encodes values by type: dates become milliseconds, nested BaseDto values go
 * through their own toJosonObj, and other non-java.* values go to JSON through JacksonTrans.
 * toVoObj walks such a map, loads each dataType class, converts each value back and calls the
 * matching setter. getjsonbjClass reports LinkedHashMap as the shape both directions share.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;

public class StandDto extends DtoItem {


    /**
     * Prefix stripped from each class name before it is stored as dataType.
     */
    private static final String APPROOTPATH = "";

    /**
     * Dto只能写成标准的javabean结构
     * 将所有get方法输出成 {字段名: {dataType, value}} 结构
     */
    @Override
    protected Object toJosonObj() {
        // Result map, keyed by the getter name without "get" exactly as written, e.g. getAppid
        // gives "Appid". Entry order follows getMethods, which Java does not specify.
        LinkedHashMap<String, LinkedHashMap<String, Object>> Lo = new LinkedHashMap<String, LinkedHashMap<String, Object>>();
        Class thisclass, cust_valueclass;
        try {
            thisclass = this.getClass();

            Method thisFunList[] = thisclass.getMethods();
            for (int idx = 0; idx < thisFunList.length; idx++) {
                String methdName = thisFunList[idx].getName();
                // getClass is public on every object and would otherwise produce a "Class" entry.
                if (methdName.toUpperCase().equals("GETCLASS"))
                    continue;

                if (methdName.substring(0, 3).equalsIgnoreCase("get"))
                { //get方法

                    String colfieldname = methdName.substring(3);
                    LinkedHashMap<String, Object> colfield = new LinkedHashMap<String, Object>();

                    // Reads the current value; the declared return type is the default dataType
                    // and stays so when the value is null.
                    Object thisobj = thisFunList[idx].invoke(this);
                    Class cust_fieldclass = thisFunList[idx].getReturnType();
                    if (thisobj != null) {
                        // Switches dataType to the runtime class when the value's class lies
                        // outside java.* packages, so a subclass instance is named by its own
                        // class, or when the declared type is primitive: int getX() returning 5
                        // records java.lang.Integer rather than int.
                        if (thisobj.getClass().getName().indexOf("java.") == -1 || cust_fieldclass.isPrimitive())
                            cust_fieldclass = thisobj.getClass();

                        // Dates become their getTime() milliseconds; a java.sql.Timestamp value
                        // keeps java.sql.Timestamp as dataType, because its class name contains
                        // "java." and the declared type is kept.
                        if (Date.class.isAssignableFrom(cust_fieldclass)) {
                            thisobj = ((Date) thisobj).getTime();
                        } else if (BaseDto.class.isAssignableFrom(cust_fieldclass)) {
                            thisobj = ((BaseDto) thisobj).toJosonObj();
                        } else if (Enum.class.isAssignableFrom(thisFunList[idx].getReturnType())) {
                            cust_fieldclass = thisFunList[idx].getReturnType();
                            // Uses the getter's declared enum type as dataType and looks the
                            // constant up again by the value's string form.
                            thisobj = Enum.valueOf(cust_fieldclass, String.valueOf(thisobj));
                        } else if (cust_fieldclass.getName().indexOf("java.") != 0) {
                            //强行转换成json字符串
                            thisobj = JacksonTrans.oToJ(thisobj);
                        }
                    }

                    // dataType carries the full class name so toVoObj can load it again with
                    // Class.forName.
                    cust_valueclass = cust_fieldclass;
                    String valueclassname = cust_valueclass.getName();
                    valueclassname = valueclassname.replace(APPROOTPATH, "");
                    colfield.put("dataType", valueclassname);
                    colfield.put("value", thisobj);
                    Lo.put(colfieldname, colfield);
                }
            }
            return Lo;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failing getter or conversion aborts the whole map; the exception is printed and
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills this object's properties from a map shaped like toJosonObj's output. Returns false for
     * null or non-LinkedHashMap input, and true once every entry is applied; entries applied
     * before a failing entry stay set.
     */
    @Override
    protected Boolean toVoObj(Object o) {
        //LinkedHashMap参数      给各字段赋值
        if (o == null)
            return false;
        if (!(LinkedHashMap.class.isAssignableFrom(o.getClass())))
            return false;

        try {
            LinkedHashMap<String, Object> Lo = (LinkedHashMap<String, Object>) o;
            for (String custcolfield : Lo.keySet()) {
                LinkedHashMap<String, Object> colfield = null;
                try {
                    // A non-map entry fails the cast and is printed. colfield is then null, so the
                    // method returns false at that entry.
                    colfield = (LinkedHashMap<String, Object>) Lo.get(custcolfield);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                if (colfield == null)
                    return false;

                String fieldclassname = (String) colfield.get("dataType");
                // tranuiClass is inherited; its result must be a name Class.forName can load.
                fieldclassname = tranuiClass(fieldclassname);
                Object customerValue = colfield.get("value");

                // With initialize false the class is loaded without running its static
                // initializers.
                Class cust_fieldclass = Class.forName(fieldclassname, false, StandDto.class.getClassLoader());

                // For java.* types a JSON reader may hand back an Integer where a Long was
                // written. For example, dataType java.lang.Long with Integer value 42 becomes 42L,
                // so the reflective setter call accepts it.
                if (cust_fieldclass != null && customerValue != null && cust_fieldclass.getName().indexOf("java.") == 0) {
                    if (!customerValue.getClass().getName().equals(cust_fieldclass.getName()))     //当前处理字段对应列
                    {
                        if (cust_fieldclass.getName().equalsIgnoreCase("java.lang.Long") && customerValue.getClass().getName().equalsIgnoreCase("java.lang.Integer"))
                            customerValue = ((Integer) customerValue).longValue();
                    }
                }

                Method funelementary_list[] = this.getClass().getMethods();     //查询本类所有property
                for (int i = 0; i < funelementary_list.length; i++) {
                    // Only keys with a matching getter are applied; other keys are ignored. Names
                    // compare case-insensitively, so "appid" matches getAppid and setAppid.
                    if (funelementary_list[i].getName().equalsIgnoreCase("get" + custcolfield)) {
                        //please find set
                        Method funall_list[] = this.getClass().getMethods();
                        for (int idx = 0; idx < funall_list.length; idx++) {
                            if (funall_list[idx].getName().equalsIgnoreCase("set" + custcolfield)) {
                                // Parameter types of this setter; the converted value must fit the
                                // first one.
                                Class[] cust_fieldclassx = funall_list[idx].getParameterTypes();
                                if (Date.class.isAssignableFrom(cust_fieldclass)) {
                                    customerValue = transDate(customerValue, cust_fieldclassx[0]);
                                } else if (customerValue != null && BaseDto.class.isAssignableFrom(cust_fieldclass)) {
                                    // Rejects a dataType the setter parameter cannot hold before
                                    // creating an instance; newInstance needs a public no-argument
                                    // constructor.
                                    checkFieldClass(cust_fieldclassx[0], cust_fieldclass);
                                    BaseDto obj = (BaseDto) cust_fieldclass.newInstance();
                                    obj.loadFromJsonObj(customerValue);
                                    customerValue = obj;
                                } else if (Enum.class.isAssignableFrom(funelementary_list[i].getReturnType())) {
                                    cust_fieldclass = funelementary_list[i].getReturnType();
                                    // The enum branch is chosen by the getter's return type, not
                                    // by dataType, and a null value stays null.
                                    customerValue = customerValue == null ? null : Enum.valueOf(cust_fieldclass, String.valueOf(customerValue));
                                } else if (customerValue != null && cust_fieldclass.getName().indexOf("java.") != 0) {
                                    checkFieldClass(cust_fieldclassx[0], cust_fieldclass);
                                    customerValue = JacksonTrans.jToO(customerValue.toString(), cust_fieldclass);
                                }
                                // An Integer bound for a Double setter parameter is converted,
                                // e.g. 3 becomes 3.0. Method.invoke does not turn a boxed Integer
                                // into a Double.
                                if(customerValue != null && customerValue.getClass().getName().equals("java.lang.Integer") && funall_list[idx].getParameterTypes()[0].getName().equals("java.lang.Double"))
                                    customerValue = Double.valueOf(((Integer) customerValue));
                                // Each setter whose name matches is invoked with the converted
                                // value.
                                funall_list[idx].invoke(this, customerValue);
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }




    /**
     * Throws IllegalArgumentException naming valueClass when paramClass cannot hold it: a setter
     * taking a supertype accepts a subclass, but not the reverse.
     */
    private static void checkFieldClass(Class paramClass, Class valueClass) {
        if (!paramClass.isAssignableFrom(valueClass))
            throw new IllegalArgumentException(valueClass.getName());
    }

    /**
     * Both directions use LinkedHashMap, which keeps entries in insertion order.
     */
    @Override
    protected Class getjsonbjClass() {
        return LinkedHashMap.class;
    }

    /**
     * Does nothing for this type.
     */
    @Override
    protected void createElem() {

    }

    /**
     * Does nothing; no fields are copied between the two objects.
     */
    @Override
    protected void clone(BaseDto allObj, BaseDto clientObj) {

    }
}
