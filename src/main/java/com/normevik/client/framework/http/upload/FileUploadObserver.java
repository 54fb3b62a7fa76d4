/*
 * Adapts an RxJava observer for uploads: values go to onUpLoadSuccess, errors go to onUpLoadFail,
 * and completion is ignored.
 */
package com.normevik.client.framework.http.upload;

import io.reactivex.observers.DefaultObserver;

public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T value) {
        onUpLoadSuccess(value);
    }

    @Override
    public void onError(Throwable mThrowable) {
        onUpLoadFail(mThrowable);
    }

    @Override
    public void onComplete() {
    }

    /**
     * The percent is computed in long before the int cast, so 512 of 2048 bytes gives 25.
     * totalSize must not be zero.
     */
    public void onProgressChange(long currentSize, long totalSize) {
        onProgress((int) ((currentSize * 100) / totalSize));
    }


    public abstract void onUpLoadSuccess(T t);

    public abstract void onProgress(int progress);

    public abstract void onUpLoadFail(Throwable e);
}
