/*
 * Finds and calls public methods by name through reflection, matching names case-insensitively and
 * including inherited methods. runMethod invokes the first match and returns its result. It
 * returns null when obj is null, the name is blank or no method matches. getMethod returns the
 * first match on a class without calling it, and a null name makes it throw.
 */
package com.normevik.client.framework.sdi.intellect.util;

import java.lang.reflect.Method;

public class RunMethodByName {
    /**
     * 通过传递方法名称执行方法
     * @param obj 调用对象
     * @param pMethodName 方法名称
     * @param args 参数集合
     * @return 结果
     */
    public static Object runMethod(Object obj ,String pMethodName, Object[] args) {
        // 判断obj是否为空
        if(obj!=null){
            // 判断pMethodName是否为空
            if(pMethodName!=null&&!pMethodName.trim().equalsIgnoreCase("")){
                try {
                    Method[] method = obj.getClass().getMethods();
                    // getMethods returns methods in no fixed order, so with overloads either may
                    // be picked; if the argument count or types do not fit, invoke throws and the
                    // error is rethrown as a RuntimeException.
                    for(Method tmpMethod:method){
                        if (tmpMethod.getName().equalsIgnoreCase(pMethodName)) {
                            return tmpMethod.invoke(obj, args);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }
    /**
     * 获取方法
     * @param pClass
     * @param pMethodName
     * @return
     */
    public static Method getMethod(Class pClass,String pMethodName){
        for(Method tmpMethod:pClass.getMethods()){
            if(pMethodName.trim().toUpperCase().equals(tmpMethod.getName().toUpperCase())){
                return tmpMethod;
            }
        }
        return null;
    }
}
