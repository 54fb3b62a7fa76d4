package com.normevik.client.framework.http;

import com.normevik.client.framework.http.upload.FileUploadObserver;

/**
 * Receives the raw body of an upload call that sends no file part, so no progress arrives; the
 * subclass reads the body in onUpLoadSuccess.
 */
public abstract class DefaultUploadSubscriber<T> extends FileUploadObserver<T> {

    @Override
    public void onProgress(int progress) {
    }
}
