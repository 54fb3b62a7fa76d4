/*
 * Checks the server for a newer app build and walks the user through download and install.
 * checkAppUpdate posts the local version code and package name, and a differing server code leads
 * to updateApp, which picks a silent, optional or forced dialog by version type. Choosing install
 * runs downApp, which fetches temporary storage credentials, downloads the APK through OSSHelper
 * under a checked file name, and then calls installApp. A failed token request or download
 * dismisses the loading view and re-shows the update dialog, so the user can retry.
 */
package com.normevik.client.framework.http.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.http.config.ApkFileOperate;
import com.normevik.client.framework.http.config.LocalFileConfig;
import com.normevik.client.framework.http.upload.OSSHelper;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.VersionupgradeDto;
import com.normevik.client.netty.update.NettyUpdateUtil;
import com.normevik.client.util.Log;
import com.normevik.client.util.StringUtils;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.AlertUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class AppUpdateUtil {
    private static final String TAG = "AppUpdate";
    /*
 * 版本检测
 * */

    public static void checkAppUpdate(BaseActivty activty) {
        ListDto dto = new ListDto();
        String packageCode = NettyUpdateUtil.packageCode(activty);
        // The same code string is compared with the server's answer in onSuccess below.
        dto.addItem("versioncode", packageCode);
        dto.addItem("apkpack", activty.getPackageName());
        dto.addItem("apptype", 1);

        dto.addItem("appid", 2);

        RetrofitClient.getInstance().checkAppUpdate(dto,new TaskApiObserver<ResponseBody>() {

            // Only the VersionupgradeDto overload acts on the result; this one is left empty.
            @Override
            public void onSuccess(int responseCode, ListDto data) {

            }

            @Override
            public void onSuccess(VersionupgradeDto versionupgrade) {
                if (activty != null) {
                    if (null != versionupgrade) {
                        String vName = versionupgrade.getVersioncode();
                        // Any difference counts as an update, not only a higher code: local "12"
                        // with server "13" or "11" both open the dialog, while "12" and "12" do
                        // nothing.
                        if (StringUtils.isNotNull(vName) && !packageCode.equals(vName)) {
                            updateApp(activty, versionupgrade);
                        }
                        Log.e(TAG, "检测版本成功 = " + versionupgrade.toString());
                    }

                }
            }

            @Override
            public void onFail(int responseCode, Throwable e) {
                Log.e(TAG, "检测版失败！");
            }
        });
    }


    ///////////app  update////////////////

    private static void updateApp(BaseActivty activty, VersionupgradeDto versionupgrade) {

        // Any type other than 2 or 3 falls through to the optional dialog with a cancel button.
        if (versionupgrade.getVersiontype() == 2) {
            // 版本类型2：不提示更新

        } else if (versionupgrade.getVersiontype() == 3) {
            // 强制更新：不可取消
            AlertUtil.show(activty,
                    StringUtils.getStringFromRes(activty, R.string.find_new_app_version) + "\nV" + versionupgrade.getVersioncode(),         // 发现新的版本
                    StringUtils.getStringFromRes(activty, R.string.install_apk), (dialog, which) -> {            // 安装
                        Log.e("onClick", "which = " + which);
                        downApp(activty, versionupgrade);
                    }, false).setOnKeyListener((dialog, keyCode, event) -> {
                // Returning true consumes the back key, so together with setCancelable(false) the
                // forced dialog can only be left through its install button.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }).setCancelable(false)
                    .setCanceledOnTouchOutside(false);

        } else {
            AlertUtil.show(activty,
                    StringUtils.getStringFromRes(activty, R.string.find_new_app_version),         // 发现新的版本
                    "V"
                            + versionupgrade.getVersioncode(),
                    StringUtils.getStringFromRes(activty, R.string.cancel),           // 取消
                    StringUtils.getStringFromRes(activty, R.string.install_apk), (dialog, which) -> {            // 安装
                        Log.e("onClick", "which = " + which);
                        // The cancel button just lets the dialog close; only the install button
                        // starts the download.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            return;
                        }
                        downApp(activty, versionupgrade);
                    }).setCanceledOnTouchOutside(false);
        }


    }

    /// 下载apk

    private static void downApp(BaseActivty activty, VersionupgradeDto versionupgrade) {

        // The loading view shown here is dismissed on every later outcome: token failure, rejected
        // file name, download failure or success.
        activty.showLoading(false, activty.getResources().getString(R.string.downloading));

        RetrofitClient.getInstance().getToken(new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int responseCode, ListDto data) {


                if (activty != null && versionupgrade != null) {
                    File dir = new File(LocalFileConfig.LOCAL_PATH);
                    // The folder must exist before the SDK callback opens the output file; mkdir
                    // creates only this last level, not missing parents.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The server-supplied file name goes through localApkPath so the download is
                    // not written outside the local folder; null means it was rejected.
                    String localPath = localApkPath(versionupgrade.getFilename());
                    if (localPath == null) {
                        Log.e(TAG, "invalid file name: " + versionupgrade.getFilename());
                        activty.dismiss();
                        ToastUtils.show(R.string.download_failed);
                        return;
                    }
                    // data carries the token fields read by downloadFileToLocal; the download runs
                    // asynchronously and its callbacks arrive on the SDK's thread.
                    downloadFileToLocal(activty, data, versionupgrade.getFileupurl(), localPath, "", new OSSHelper.CodeCallback() {

                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result, String mName) {
                            Log.e(TAG, "APP下载成功！");
                            if (activty != null && versionupgrade != null) {
                                activty.dismiss();
                                installApp(activty, versionupgrade);
                            }
                        }


                        @Override
                        public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String mName) {
                            Log.e(TAG, "App下载失败！" + " called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + mName + "]");
                            if (activty != null && versionupgrade != null) {
                                // The OSS SDK calls back on its own thread: the toast and the dialog need the UI thread.
                                activty.runOnUiThread(() -> {
                                    activty.dismiss();
                                    ToastUtils.show(R.string.download_failed);
                                    // Re-showing the dialog lets the user retry; for a forced
                                    // update this is the only way on.
                                    updateApp(activty, versionupgrade);
                                });
                            }
                        }


                    });
                }
            }

            @Override
            public void onFail(int responseCode, Throwable e) {
                // A failed token request is handled the same way as a failed download.
                if (activty != null && versionupgrade != null) {
                    activty.dismiss();
                    ToastUtils.show(R.string.download_failed);
                    updateApp(activty, versionupgrade);
                }

            }
        });
    }

    public static void downloadFileToLocal(Context context, ListDto data, String fileUrl, String path, String mName, OSSHelper.CodeCallback codeCallback) {
        // The token response must hold these five values as Strings; the casts throw
        // ClassCastException on any other type.
        String ststoken = (String) data.getItem("SecurityToken");
        String AccessKeyId = (String) data.getItem("AccessKeyId");
        String AccessKeySecret = (String) data.getItem("AccessKeySecret");
        String EndPoint = (String) data.getItem("EndPoint");
        String Bucket = (String) data.getItem("Bucket");

        // The credentials are STS values, and downApp fetches a fresh set for each download.
        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, ststoken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        OSSClient oss = new OSSClient(context, EndPoint, stsTokenCredentialProvider, conf);
        OSSHelper ossHelper = new OSSHelper(oss, Bucket, fileUrl, path, mName, codeCallback);
        // Returns at once; the result reaches codeCallback from the SDK's thread, with the local
        // path as the name argument.
        ossHelper.asyncGetObject2();
    }


    ////////////////install app /////////////////

    private static String localApkPath(String fileName) {
        // The candidate path is canonicalised, which resolves ".." and links, and it must sit
        // under the canonical folder plus a separator. For example "app.apk" is kept, while
        // "../app.apk" resolves beside the folder and yields null. The added separator also stops
        // a sibling folder whose name merely starts with the same text from matching.
        String path = LocalFileConfig.LOCAL_PATH + fileName;
        try {
            String base = new File(LocalFileConfig.LOCAL_PATH).getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            // A path that cannot be canonicalised is treated as rejected.
            return null;
        }
        // The uncanonicalised path is returned, which is the same string downApp writes to and
        // installApp installs from.
        return path;
    }

    private static void installApp(BaseActivty activty, VersionupgradeDto versionupgrade) {
        if (activty == null) {
            return;
        }
        // Recomputing from the same file name gives the path the download wrote to.
        String localPath = localApkPath(versionupgrade.getFilename());
        if (localPath == null) {
            return;
        }
        // Called from the OSS download callback, so the dialog and the install are posted to the
        // UI thread.
        activty.runOnUiThread(() -> {
            //提示框
            if (versionupgrade.getVersiontype() == 3) {

                AlertUtil.show(activty,
                        StringUtils.getStringFromRes(activty, R.string.new_version_download_complete),         // 新版本已下载完成
                        StringUtils.getStringFromRes(activty, R.string.install_apk), (dialog, which) -> {            // 安装
                            ApkFileOperate.installApk(activty, localPath);
                        }, false).setOnKeyListener((dialog, keyCode, event) -> {
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }).setCancelable(false).setCanceledOnTouchOutside(false);
            } else {
                ApkFileOperate.installApk(activty, localPath);
            }
        });
    }


}
