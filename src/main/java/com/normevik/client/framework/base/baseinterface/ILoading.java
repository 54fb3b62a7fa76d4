package com.normevik.client.framework.base.baseinterface;

/**
 * description : loadingdialog
 *
 */
public interface ILoading {

    /**
     * 加载
     * @param cancel  能否返回cancel
     * @param msg  文本描述
     */
    void showLoading(boolean cancel, String msg);

    /**
     * Counterpart to showLoading; hides what it showed.
     */
    void hideLoading();
}
