/*
 * A singleton over SharePrefrenceUtils that stores named user and app settings in the superclass's
 * default file. Each method reads or writes one fixed key. Missing values read as 0 for ints and
 * as an empty string for strings unless a default is given, and each boolean read passes its own
 * default. Some keys, such as userId, status, province and qrcode, are read here but have no
 * setter in this class.
 */
package com.normevik.client.util;

import android.content.Context;

public class SPHelper extends SharePrefrenceUtils {
    /**
     * volatile so double-checked locking in getInstence publishes a fully built helper.
     */
    private static volatile SPHelper sharePrefreceHelper;

    private SPHelper(Context context) {
        super(context);
    }

    /**
     * The context passed on the first call opens the file. Later calls return the same instance
     * and ignore their argument.
     */
    public static SPHelper getInstence(Context context) {
        if (sharePrefreceHelper == null) {
            synchronized (SPHelper.class) {
                if (sharePrefreceHelper == null) {
                    sharePrefreceHelper = new SPHelper(context);
                }
            }
        }
        return sharePrefreceHelper;
    }

    /**
     * 是否下载了补丁包
     *
     * @param ispatch
     */
    public void setIsLoadPatch(boolean ispatch) {
        setBoolean("isPatch", ispatch);
    }

    /**
     * 是否下载了补丁包
     */
    public boolean getIsLoadPatch() {
       // Defaults to true when the key was never written.
       return getBoolean("isPatch",true);
    }


    /**
     * 获取用户id
     */
    public int getUserId() {
        // Returns 0 when nothing is stored under userId.
        return getInt("userId");
    }
    /**
     * 设置是否首次创建应用
     * @param IsFirstIn 布尔值
     */
    public void setIsFirstIn(boolean IsFirstIn) {
        setBoolean("IsFirstIn",IsFirstIn);
    }
    /**
     * 获取是否首次安装应用
     * @return 布尔值
     */
    public boolean isFirstIn() {
        // Defaults to true, so a fresh install reads as a first launch until setIsFirstIn(false)
        // is called.
        return getBoolean("IsFirstIn",true);
    }

    /**
     * 设置是否已登录过
     * @param isLogin 布尔值
     */
    public void setIsLogin(boolean isLogin) {
        setBoolean("isLogin",isLogin);
    }
    /**
     * 获取是否已登录过
     * @return 布尔值
     */
    public boolean isLogin() {
        // Defaults to false.
        return getBoolean("isLogin",false);
    }

    /**
     * 设置用户登录token
     * @param token 用户授权标识token
     */
    public void setToken(String token) {
        putString("token",token);
    }

    /**
     * 设置用户资料是否已完善
     * @param isyes 资料完善状态
     */
    public void setResumeComlete(int isyes) {
        putInt("resumeComlete",isyes);
    }
    /**
     * 获取用户资料是否已完善
     * @return
     */
    public int getresumeComlete() {
        // Uses the same key text as setResumeComlete, so the two stay paired. Returns 0 if the
        // value was never set.
        return getInt("resumeComlete");
    }

    /**
     *  获取当前状态进度
     * @return
     */
    public int getStatus() {
        return getInt("status");
    }



    /**
     * 获取用户登录token
     */
    public String token() {
        // Returns an empty string, not null, when no token has been saved.
        return getString("token");
    }

    /**
     * 获取用户所在地区
     * @return 获取用户所在地区
     */
    public String province(){
        // The explicit empty default matches what the one-argument getString returns.
        return getString("province","");
    }

    /**
     * 获取用户二维码
     * @return 二维码的字符串
     */
    public  String qrcode(){
        return  getString("qrcode");
    }

    /**
     * 获取用户地址
     */
    public  String getLongLat(){
        return  getString("LongLat");
    }

    public  void setLongLat(String LongLitd){
        putString("LongLat",LongLitd);
    }

    public  String getCity(){
        return  getString("City");
    }

    public  void setCity(String city){
        putString("City",city);
    }

    public  String getopenid(){
        return  getString("openid");
    }

    public  void setopenid(String openid){
        putString("openid",openid);
    }


    public  int getAge(){
        return  getInt("age");
    }

    public  void setAge(int age){
        putInt("age",age);
    }

    public  void setTimes(String times){
        putString("times",times);
    }

    public  String getTimes(){
        return  getString("times");
    }


    public  void setFistInHome(boolean isTrue){
        // The key inhome is shared with fistInHome, whose default is true.
        setBoolean("inhome",isTrue);
    }

    public  Boolean fistInHome(){
      // Boxes the primitive read, so the result is never null.
      return  getBoolean("inhome",true);
    }

    public void setWXNickName(String name){
        putString("nickName", name);
    }
    /**
     * @return 获取微信的用户名。
     */
    public  String getWXNickName(){
        // Reads the key nickName written by setWXNickName; returns an empty string if it is unset.
        return getString("nickName");
    }

    public void setWXURL(String URL){
        putString("WXURL", URL);
    }
    /**
     * @return 获取微信用户头像路径。
     */
    public  String getWXURL(){
        return getString("WXURL");
    }
    public void setUserName(String userName){
        putString("userName", userName);
    }

    /**
     * 保存的用户名
     * @return
     */
    public String getUserName(){ return getString("userName"); }
}
