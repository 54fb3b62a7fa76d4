/*
 * Downloads one object from an OSS bucket into a local file and reports the result through
 * CodeCallback. asyncGetObject starts the request and then blocks its caller, polling shared
 * volatile flags every 300 ms until the SDK callback marks the end, and returns whether the file
 * was written. asyncGetObject2 starts the same request and returns at once. Both copy the object
 * stream in 2048-byte chunks, close both streams, and turn a local write failure into a
 * ClientException failure; callbacks run on the SDK's thread.
 */
package com.normevik.client.framework.http.upload;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSHelper {
    public static final String TAG = "OSSHelper";

    /**
     * Written by the SDK callback thread and polled by the thread blocked in asyncGetObject;
     * volatile makes the write visible to the poller.
     */
    volatile boolean isDownEnd = false;
    /**
     * Set before isDownEnd, so once the poller sees the end it also sees the final outcome; it
     * stays false after a request failure.
     */
    private volatile boolean isDownOk = false;

    private OSS oss;
    private String bucket;
    private String fileUrl;
    /**
     * Local destination path for the download; fileUrl is the object key in the bucket.
     */
    private String fileName;//"/destnation/yourObjectName"
    private CodeCallback codeCallback;
    /**
     * Passed back to asyncGetObject's callbacks only; asyncGetObject2 passes fileName instead.
     */
    private String mName;

    public interface CodeCallback {

        void onSuccess(GetObjectRequest request, GetObjectResult result, String mName);

        void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String mName);
    }

    public OSSHelper(final OSS oss, final String bucket, final String fileUrl, final String fileName, String mName, CodeCallback callback) {
        this.oss = oss;
        this.bucket = bucket;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.codeCallback = callback;
        this.mName = mName;
    }

    // 异步拉取下载，阻塞等待直到结束
    public boolean asyncGetObject() {
        // Both flags are reset on each call so a reused helper does not return the previous result
        // straight away.
        isDownEnd = false;
        isDownOk = false;
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(bucket, fileUrl);

        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();

                //写入本地
                OutputStream outputStream = null;
                IOException error = null;
                try {
                    // An open failure is recorded rather than thrown, so the input stream is still
                    // closed and the callback still reports failure.
                    outputStream = new FileOutputStream(fileName);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "FileNotFoundException: ", e);
                    e.printStackTrace();
                    error = e;
                }
                byte[] buffer = new byte[2048];
                int len;
                try {
                    // Rethrowing the recorded error skips the copy loop and lands in the catch
                    // below, which gives open and copy failures one path.
                    if (error != null) throw error;
                    while ((len = inputStream.read(buffer)) != -1) {
                        // 写入本地文件
                        outputStream.write(buffer, 0, len);
                    }
                    Log.d(TAG, "download success.");
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                } finally {
                    try {
                        // 关闭输出流和输入流
                        try {
                            // The nested try closes the input even if closing the output throws;
                            // close errors are only printed and do not turn a finished copy into a
                            // failure.
                            if (outputStream != null) outputStream.close();
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                isDownOk = error == null;
                if (codeCallback != null) {
                    if (error == null) {
                        codeCallback.onSuccess(request, result, mName);
                    } else {
                        // Local I/O errors are wrapped as a ClientException with no
                        // ServiceException.
                        codeCallback.onFailure(request, new ClientException(error), null, mName);
                    }
                }
                // Set last, after the callback returns, so the blocked caller resumes only once
                // the callback has run.
                isDownEnd = true;
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (codeCallback != null) {
                    codeCallback.onFailure(request, clientExcepion, serviceException, mName);
                }
                // 请求异常
                if (clientExcepion != null) {

                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, serviceException.getErrorCode());
                    Log.e(TAG, serviceException.getRequestId());
                    Log.e(TAG, serviceException.getHostId());
                    Log.e(TAG, serviceException.getRawMessage());
                }
                isDownEnd = true;
            }
        });

        // For a download that finishes in about one second, the loop checks roughly four times. On
        // interrupt the flag is restored and false is returned, while the request itself keeps
        // running and may still call the callback.
        while (!isDownEnd) {
            Log.d(TAG, "asyncGetObject: wait");
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return isDownOk;
    }

    /**
     * Fire-and-forget variant: no flags are touched and the caller is not blocked.
     */
    public void asyncGetObject2() {
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(bucket, fileUrl);

        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                // 请求成功
                InputStream inputStream = result.getObjectContent();
                OutputStream outputStream = null;
                IOException error = null;
                try {
                    outputStream = new FileOutputStream(fileName);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "FileNotFoundException: ", e);
                    e.printStackTrace();
                    error = e;
                }
                byte[] buffer = new byte[2048];
                int len;
                try {
                    if (error != null) throw error;
                    while ((len = inputStream.read(buffer)) != -1) {
                        // 写入本地文件
                        Log.d(TAG, "read length: " + len);
                        outputStream.write(buffer, 0, len);
                    }
                    Log.d(TAG, "download success.");
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                } finally {
                    try {
                        // 关闭输出流和输入流
                        try {
                            if (outputStream != null) outputStream.close();
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (codeCallback != null) {
                    if (error == null) {
                        // Reports the local path as the name argument, which is what
                        // AppUpdateUtil's download callback receives.
                        codeCallback.onSuccess(request, result, fileName);
                    } else {
                        codeCallback.onFailure(request, new ClientException(error), null, fileName);
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, serviceException.getErrorCode());
                    Log.e(TAG, serviceException.getRequestId());
                    Log.e(TAG, serviceException.getHostId());
                    Log.e(TAG, serviceException.getRawMessage());
                }
                // Unlike asyncGetObject, the callback here runs after the error details are
                // logged.
                if (codeCallback != null) {
                    codeCallback.onFailure(request, clientExcepion, serviceException, fileName);
                }
            }
        });

    }


}
