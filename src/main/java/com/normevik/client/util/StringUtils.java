/*
 * Two small string helpers: a resource lookup that guards against a null activity, and a not-empty
 * check.
 */
package com.normevik.client.util;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 描述      ：关于String操作类
 */
public class StringUtils {

    /**
     * 获取string.xml中的字符串 Activity
     * @param mContext
     * @param strId
     * @return
     */
    public static String getStringFromRes(Activity mContext, int strId) {
        if (mContext == null) {
            return "";
        } else {
            return mContext.getResources().getString(strId);
        }
    }
    /**
     * 判断字符串是否不为空
     * */
    public static boolean isNotNull(String str){
        // Also rejects the literal text "null", as produced by string-converting a null value. A
        // blank string such as " " still counts as not null.
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }

}
