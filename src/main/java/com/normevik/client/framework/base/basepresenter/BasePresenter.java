/*
 * Holds the attached view only through a weak reference, so the view can be collected while the
 * presenter lives. Callers must therefore check isViewAttached, or null-check getView, before
 * every use.
 */
package com.normevik.client.framework.base.basepresenter;

import java.lang.ref.WeakReference;

/**
 * description : BasePresenter 封装使用weak引用Ibasepresenter
 *
 */
public class BasePresenter<T> {

    protected WeakReference<T> mView;

    public void attachView(T view) {
        mView = new WeakReference<T>(view);
    }

    public void detacheView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    public T getView() {
        if (mView != null) {
            return mView.get();
        }
        return null;
    }

    public boolean isViewAttached() {
        return mView != null && mView.get() != null;
    }
}
