package com.normevik.client.framework.http;

import io.reactivex.observers.DefaultObserver;

/**
 * Receives the raw body of an upload call that sends no file part; the subclass reads it.
 */
public abstract class DefaultUploadSubscriber<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T value) {
        onUpLoadSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onUpLoadSuccess(T t);

    public abstract void onUpLoadFail(Throwable e);
}
