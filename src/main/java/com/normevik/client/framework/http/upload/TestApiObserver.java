/*
 * Passes each response unchanged to onUpLoadSuccess, and each error to onUpLoadFail after the same
 * connection toast that TaskApiObserver shows. onProgressChange turns byte counts into a whole
 * percentage for onProgress.
 */
package com.normevik.client.framework.http.upload;

import com.normevik.client.R;
import com.normevik.client.util.ToastUtils;

import io.reactivex.observers.DefaultObserver;

/**
 * 下载订阅简单处理
 */
public abstract  class TestApiObserver<T> extends DefaultObserver<T> {

    public TestApiObserver(){

    }

    public void onComplete() {

    }

    public abstract void onUpLoadSuccess(T responseBody);

    public abstract void onUpLoadFail(Throwable e);

    public abstract void onProgress(int progress);

    @Override
    public void onNext(T responseBody) {

        onUpLoadSuccess(responseBody);
    }

    @Override
    public void onError(Throwable e) {

        if(e.getMessage() != null && e.getMessage().contains("connect")) {
            //网络超时
            ToastUtils.show(R.string.check_wifi);
        }

        onUpLoadFail(e);
    }

    public void onProgressChange(long currentLength, long totalLength) {
        // Multiplies in long before dividing, so 3 of 4 bytes gives 300 / 4 = 75; a totalLength of
        // 0 throws ArithmeticException.
        onProgress((int) (currentLength*100 / totalLength));
    }
}
