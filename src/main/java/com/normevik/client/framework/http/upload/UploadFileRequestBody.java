package com.normevik.client.framework.http.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Streams a file as the request body and reports each written chunk to the observer.
 */
public class UploadFileRequestBody extends RequestBody {
    private final File mFile;
    private final FileUploadObserver<ResponseBody> mObserver;

    public UploadFileRequestBody(File file, FileUploadObserver<ResponseBody> observer) {
        this.mFile = file;
        this.mObserver = observer;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[2048];
        try (InputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                mObserver.onProgressChange(written, total);
            }
        }
    }
}
