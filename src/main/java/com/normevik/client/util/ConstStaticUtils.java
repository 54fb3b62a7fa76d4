/*
 * Holds string constants for the program. Each value but one repeats its constant's name exactly,
 * including its spelling, so code comparing these strings gets one distinct value per constant.
 * The class has no state or behavior beyond the constants.
 */
package com.normevik.client.util;

public class ConstStaticUtils {
    public static final String MAP_POI_SEARCH = "MAP_POI_SEARCH";
    public static final String POST_DETAILS_SUCCESS = "POST_DETAILS_SUCCESS";
    public static final String REFREH_USER_INFO_DATA = "REFREH_USER_INFO_DATA";
    public static final String REFRESH_COIN_NUM = "REFRESH_COIN_NUM";//刷新金币数量
    public static final String REFRESH_WEB = "REFRESH_WEB";//刷新浏览器网页
    public static final String REFRESH_COLLECT_COMPANY = "REFRESH_COLLECT_COMPANY";
    public static final String RELEASE_POST_SUCCESS = "RELEASE_POST_SUCCESS";
    public static final String CHANGE_HONE_INDEX = "CHANGE_HONE_INDEX";//切换首页的第几页
    public static final String SEARCH_RESULT_COMPANY = "SEARCH_RESULT_COMPANY";//搜索获得的公司的信息
    /**
     * Unlike the other constants, this value is lower case and does not equal the constant's name,
     * so matching code must use the lower-case text.
     */
    public static final String SCAN_RESULT = "scan_result";
    public static final String WEIXIN_TO_BIND_PHONE = "WEIXIN_TO_BIND_PHONE";//微信绑定手机号
    public static final String SAVE_PERSONAL_PROFILE = "SAVE_PERSONAL_PROFILE";//保存职业资料
    public static final String SAVE_PERSONAL_PROFILE_ID_IMG = "SAVE_PERSONAL_PROFILE_ID_IMG";//保存身份证照片
    public static final String BLUE_TOOTH_LIST = "BLUE_TOOTH_LIST";
    public static final String BLUE_TOOTH_CONNECT = "BLUE_TOOTH_CONNECT";
    public static final String REFRESH_LOGIN_STATUS = "REFRESH_LOGIN_STATUS";
}
