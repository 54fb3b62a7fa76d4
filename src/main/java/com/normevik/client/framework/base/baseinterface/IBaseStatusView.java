/*
 * Callbacks a screen implements to switch between the content, loading, no-network, error, empty
 * and login states.
 */
package com.normevik.client.framework.base.baseinterface;

public interface IBaseStatusView extends IBaseListener {
    /** 返回登录 */
    void checkLogin();

    /** 正常显示 */
    void content();

    /** 显示加载中 */
    void loading();

    /** 无网络 */
    void noNet();

    /** 错误 */
    void error(String msg);

    /** 无数据 */
    void empty();
}
