/*
 * Shows and controls one BLE-connected device: its name, activation state, Wi-Fi status, face-info
 * and screen-lock toggles, voice and light levels, and an image fetched from OSS. The device, URL,
 * name and picture key are passed through static fields set by start before the screen opens.
 * Commands go out as short ASCII strings written to one GATT characteristic, and status comes back
 * as notifications on the same characteristic, which are buffered, split on "&" and mapped onto
 * the views. Nearly every action first checks the link, which closes the screen when the device is
 * gone, and stops notifications before handing off to another screen.
 */
package com.normevik.client.moudle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.normevik.client.R;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleNotifyCallback;
import com.normevik.client.framework.ble.callback.BleReadCallback;
import com.normevik.client.framework.ble.callback.BleWriteCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;
import com.normevik.client.framework.http.upload.OSSHelper;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.moudle.blesample.comm.Observer;
import com.normevik.client.moudle.blesample.comm.ObserverManager;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;
import com.normevik.client.moudle.login.LoginActivity;
import com.normevik.client.moudle.wifi.WifiActivity;
import com.normevik.client.util.ByteLimitWatcher;
import com.normevik.client.util.ClickUtils;
import com.normevik.client.util.CountDownTimeUtil;
import com.normevik.client.util.NetworkUtil;
import com.normevik.client.util.SPHelper;
import com.normevik.client.util.StringUtils;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.AlertUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import okhttp3.ResponseBody;

/**
 * Registers itself as an ObserverManager observer in initView and removes itself in onDestroy, so
 * disConnected calls reach it only while the screen exists.
 */
public class DeviceActivity extends BaseActivty implements Observer {
    private final String TAG = DeviceActivity.class.getSimpleName();
    /**
     * Serial number taken from the payload of a "0x15" notification field; the activation row uses
     * it if present, or asks the device for it first.
     */
    String devSN;

    @BindView(R.id.stv_app_update)
    SuperTextView mStvUpdate;
    @BindView(R.id.stv_ota)
    SuperTextView mStvOta;
    @BindView(R.id.stv_ble)
    SuperTextView mStvBle;
    @BindView(R.id.stv_wifi)
    SuperTextView mStvWifi;
    @BindView(R.id.stv_reset)
    SuperTextView mStvReset;
    @BindView(R.id.stv_reboot)
    SuperTextView mStvReboot;
    @BindView(R.id.stv_info)
    SuperTextView mStvInfo;
    @BindView(R.id.tg_update_app)
    ToggleButton tg_update_app;
    @BindView(R.id.tg_info)
    ToggleButton tg_info;
    @BindView(R.id.rl_faceinfo)
    RelativeLayout rl_faceinfo;
    @BindView(R.id.rl_lock)
    RelativeLayout rl_lock;

    @BindView(R.id.tg_lock)
    ToggleButton tg_lock;
    @BindView(R.id.img_activite)
    ImageView mImgActivit;
    @BindView(R.id.img_ble)
    ImageView mImgBle;
    @BindView(R.id.img_wifi)
    ImageView mImgWif;
    @BindView(R.id.tv_activite)
    TextView mActivitStatu;
    @BindView(R.id.tv_device_name)
    EditText mDeiceName;
    @BindView(R.id.tv_deviceinfo)
    TextView mDeviceInfo;
    @BindView(R.id.tv_wifiname)
    TextView mWifiName;
    @BindView(R.id.tv_blestatus)
    TextView mBleStatus;
    @BindView(R.id.btn_edit)
    SuperButton mBtEdit;
    @BindView(R.id.ll_wifi)
    LinearLayout mLlwifi;
    @BindView(R.id.ll_activite)
    LinearLayout mLlactive;
    @BindView(R.id.seek_voice)
    IndicatorSeekBar mSeekVoice;
    @BindView(R.id.seek_light)
    IndicatorSeekBar mSeekLight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_imag)
    ImageView iv_imag;
    ProgressDialog progressDialog;
    /**
     * Set after a name is saved; the toolbar back arrow then finishes with RESULT_OK so the caller
     * can refresh.
     */
    private boolean isEdit = false;
    /**
     * Computed once when the class loads; each picture is cached in this folder as LOCALPATH plus
     * the mspic key.
     */
    public static final String LOCALPATH = Environment.getExternalStorageDirectory() + "/storedisplay/";
    /**
     * Static, so they are shared by every instance and hold whatever the latest start call passed;
     * the screen reads them in initView, loadInfo and each BLE call.
     */
    static BleDevice bleDevice;
    static String murl;
    static String mdmname;
    static String mspic;

    /**
     * Stores the device and OSS details in the static fields before the Intent is sent, then opens
     * the screen for a result with request code 22; only contextName travels in the Intent.
     */
    public static void start(Activity activity, String contextName, BleDevice device, String url, String dmName,
                             String spic) {
        bleDevice = device;
        murl = url;
        mdmname = dmName;
        mspic = spic;
        Intent intent = new Intent(activity, DeviceActivity.class);
        intent.putExtra("contextName", contextName);
        activity.startActivityForResult(intent, 22);
    }

    /**
     * Sets up the seek bars, the name field and the toggle listeners, then loads the picture and
     * shows the activation state. A locally cached name wins over the dmName passed to start.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setVioceSeek();
        setLightSeek();
        ObserverManager.getInstance().addObserver(this);
        if (bleDevice != null) {
            String deviceName = LocalDeviceNameCache.getLocalDeviceName(bleDevice.getName());
            if (StringUtils.isNotNull(deviceName)) {
                mDeiceName.setText(deviceName);
            } else {
                mDeiceName.setText(mdmname);
            }
            mDeviceInfo.setText(bleDevice.getName());
        }
        mDeiceName.setEnabled(false);
        // The name field stays disabled until the edit button enables it; the watcher is given a
        // limit of 20.
        mDeiceName.addTextChangedListener(new ByteLimitWatcher(mDeiceName, null, 20));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.bt_name_changing));
        // Moving the cursor to the end on focus lets the user append to the current name without
        // tapping at its end.
        mDeiceName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mDeiceName.setSelection(mDeiceName.getText().length());
            }
            Log.d(TAG, "onFocusChange: " + hasFocus);
        });
        setSupportActionBar(toolbar);
        // Notifications are stopped and their callback removed before leaving, so the callback
        // here no longer receives device data after this screen closes.
        toolbar.setNavigationOnClickListener(view -> {
            BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                    Constants.UUID_CHAR_READ_NOTIFY.toString());
            BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
            if (isEdit)
                setResult(RESULT_OK);
            finish();
        });

        // setChecked calls from the notification parser also fire this listener when the state
        // changes, so the matching "0x09show" or "0x09hide" command is written back. The toggle is
        // disabled and re-enabled 300 ms later by the handler to limit repeat writes.
        tg_info.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String command = "0x09" + (isChecked ? "show" : "hide");
            Log.d(TAG, "onClicked: tg_info");
            write(command);
            tg_info.setEnabled(false);
            handler.sendEmptyMessageDelayed(MSG_RELEASE_FACEINFO, 300);
        });

        // Sends "0x10lock" or "0x10unlk"; the toggle stays disabled for 2000 ms before the handler
        // re-enables it.
        tg_lock.setOnCheckedChangeListener((button, isCheck) -> {
            String command = "0x10" + (isCheck ? "lock" : "unlk");
            Log.d(TAG, "onClicked: tg_info");
            write(command);
            tg_lock.setEnabled(false);
            handler.sendEmptyMessageDelayed(MSG_RELEASE_SCREEN_LOCK, 2000);
        });

        // Only turning the switch on sends "0x08"; turning it off sends nothing.
        tg_update_app.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                write("0x08");
            }
        });

        // Keeps the activation row from taking taps until the singleton countdown timer finishes;
        // the null check covers the timer ending after the views are cleared.
        mLlactive.setClickable(false);
        CountDownTimeUtil.getInstance().setTimer(1, new CountDownTimeUtil.CountTimeListener() {
            @Override
            public void timerFinish() {
                if (mLlactive != null) {
                    mLlactive.setClickable(true);
                }
            }

            @Override
            public void timerRuning(int second) {

            }
        });
        loadInfo();
        // A device state above zero counts as activated; only then is the activation row enabled,
        // otherwise its enabled state is left as is.
        if (bleDevice != null && bleDevice.getState() > 0) {
            mActivitStatu.setText(getString(R.string.activied));
            mImgActivit.setImageDrawable(getDrawable(R.mipmap.icon_activite));
            mLlactive.setEnabled(true);
        } else {
            mActivitStatu.setText(getString(R.string.unactivite));
            mImgActivit.setImageDrawable(getDrawable(R.mipmap.icon_unactivite));
        }
    }

    /**
     * Decodes a Base64 string into a Bitmap and shows it circle-cropped with Glide. inSampleSize 2
     * halves width and height, so a 400x400 image decodes as 200x200. Any failure is logged and
     * the view is left unchanged.
     */
    private void showImage(String data, ImageView iv) {
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 2;
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            SoftReference softReference = new SoftReference(BitmapFactory.decodeStream(
                    byteArrayInputStream, null, option));
            Bitmap bitmap = (Bitmap) softReference.get();
            Glide.with(this).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the cached file when it exists and parses; otherwise, with a network, fetches STS
     * credentials, downloads the object named by murl to LOCALPATH plus mspic, and shows it once
     * written.
     */
    private void loadInfo() {
        File file = new File(LOCALPATH + mspic);
        if (file.exists()) {
            Log.d(TAG, "file exits,load local file");
            String file_str = null;
            try {
                file_str = readFileContent(LOCALPATH + mspic);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file_str != null && !file_str.equals("")) {
                // The cached text is split on commas and the second part is taken as Base64, e.g.
                // "head,xyz" gives "xyz". A file with no comma falls through to a fresh download.
                String[] split = file_str.split(",");
                if (split != null && split.length >= 2) {
                    showImage(split[1], iv_imag);
                    return;
                }
            }
        }

        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtils.show(DeviceActivity.this, R.string.network_error);
            return;
        }
        // onSuccess receives the credential set as a ListDto, which downloadFileToLocal reads
        // field by field to build the OSS client.
        RetrofitClient.getInstance().getToken(new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int tag, ListDto value) {
                // mkdir creates only the last folder level, so the parent external-storage
                // directory must already exist.
                File saveFile = new File(LOCALPATH);
                if (!saveFile.exists()) {
                    saveFile.mkdir();
                }
                downloadFileToLocal(DeviceActivity.this, value, murl, LOCALPATH + mspic, mspic,
                        new OSSHelper.CodeCallback() {
                            @Override
                            public void onSuccess(GetObjectRequest request, GetObjectResult result, String fileName) {
                                Log.d(TAG, "onSuccess() called with: request = [" + request + "], result = [" + result + "], fileName = [" + fileName + "]");
                                // mDeviceInfo being null is used as the sign that the views were
                                // cleared, so no UI work is attempted after that.
                                if (mDeviceInfo == null) return;
                                // File reading and image display are moved onto the UI thread
                                // because the image is handed to an ImageView.
                                DeviceActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String file_str = null;
                                        try {
                                            file_str = readFileContent(LOCALPATH + mspic);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (file_str != null && !file_str.equals("")) {
                                            String[] split = file_str.split(",");
                                            if (split != null && split.length >= 2) {
                                                showImage(split[1], iv_imag);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException, String fileName) {
                                Log.d(TAG, "onFailure() called with: request = [" + request + "], clientExcepion = [" + clientExcepion + "], serviceException = [" + serviceException + "], fileName = [" + fileName + "]");
                            }
                        });
            }

            @Override
            public void onFail(int tag, Throwable e) {
                // Only tag 1 is handled, as an expired account: BLE notifications are stopped, the
                // login flag is cleared and the login screen starts in a new, cleared task. Other
                // failure tags are ignored.
                if (tag == 1) {
                    ToastUtils.show(mContext, R.string.account_expired);
                    BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(), Constants.UUID_CHAR_READ_NOTIFY.toString());
                    BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                    SPHelper.getInstence(DeviceActivity.this).setIsLogin(false);
                    Intent intent = new Intent(DeviceActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * What values of the handler messages; each release message re-enables a control disabled
     * after sending a command, and MSG_UPDATE_SCREEN_LOCK carries a Boolean in obj.
     */
    final static int MSG_RELEASE_VOICE_BAR = 0x01;
    final static int MSG_RELEASE_LIGHT_BAR = 0x02;
    final static int MSG_RELEASE_FACEINFO = 0x03;
    final static int MSG_RELEASE_SCREEN_LOCK = 0x04;
    final static int MSG_UPDATE_SCREEN_LOCK = 0x05;
    /**
     * Runs on the thread that creates the activity, so delayed view updates posted from BLE
     * callbacks land there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // tg_lock being null marks cleared views, so late messages do nothing.
            if (tg_lock == null) return;
            switch (msg.what) {
                case MSG_RELEASE_VOICE_BAR:
                    mSeekVoice.setEnabled(true);
                    break;
                case MSG_RELEASE_LIGHT_BAR:
                    mSeekLight.setEnabled(true);
                    break;
                case MSG_RELEASE_FACEINFO:
                    tg_info.setEnabled(true);
                    break;
                case MSG_RELEASE_SCREEN_LOCK:
                    tg_lock.setEnabled(true);
                    break;
                case MSG_UPDATE_SCREEN_LOCK:
                    // msg.obj must be a Boolean; setChecked also fires tg_lock's listener when the
                    // state changes, which sends the lock command.
                    tg_lock.setChecked((Boolean) msg.obj);
                    break;
                default:
            }
        }
    };

    /**
     * Range 0 to 15; the value is sent only when the finger lifts, as "0x03" plus the number, so 7
     * sends "0x037".
     */
    private void setVioceSeek() {
        mSeekVoice.setMax(15);
        mSeekVoice.setMin(0);
        mSeekVoice.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The write is started from a new thread, and the bar is disabled for 200 ms so
                // one release leads to at most one write in that window.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        write("0x03" + progress);
                    }
                }).start();
                mSeekVoice.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_VOICE_BAR, 200);
            }
        });
    }

    /**
     * Range 0 to 255, sent on release as "0x02" plus the number, e.g. 128 sends "0x02128"; the bar
     * is re-enabled 200 ms later.
     */
    private void setLightSeek() {
        mSeekLight.setMax(255);
        mSeekLight.setMin(0);
        mSeekLight.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                write("0x02" + seekBar.getProgress());
                mSeekLight.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_LIGHT_BAR, 200);
            }
        });
    }

    /**
     * Rechecks the link on every return to the screen, closing it if the device disconnected
     * meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device;
    }

    @Override
    public void loadData() {

    }

    StringBuffer stringBuffer;

    /**
     * The buffer is created before notifys subscribes, since the notification callback appends to
     * it.
     */
    @Override
    public void initDatas() {
        stringBuffer = new StringBuffer();
        notifys(false);
    }

    /**
     * Subscribes to the notify characteristic and parses each complete message into the views.
     * isSkipIntent is true only for the activation tap without a serial number: then a subscribe
     * failure shows a toast and a received serial number opens the activation screen.
     */
    private void notifys(boolean isSkipIntent) {
        if (!checkConnection()) return;
        BleManager.getInstance().notify(bleDevice, Constants.UUID_SERVICE.toString(), Constants.UUID_CHAR_READ_NOTIFY.toString(),
                true, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d(TAG, "onNotifySuccess() called");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.e(TAG, "onNotifyFailure: ");
                        if (isSkipIntent) {
                            ToastUtils.show(DeviceActivity.this, R.string.failure_getsn);
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // mActivitStatu being null means the views were cleared, so late packets
                        // are dropped before touching the buffer.
                        if (mActivitStatu == null) return;
                        String requestStr = new String(data);
                        Log.d(TAG, "onCharacteristicChanged: requestStr=:" + requestStr);
                        stringBuffer.append(requestStr);
                        // a full-size packet means more may follow; parse only once the end tag arrives
                        if (data != null && data.length >= 20) {
                            // Compares five characters ending one before the last, so a buffer
                            // ending "...&0x886;" yields "0x886". On a mismatch the method returns
                            // with the buffer kept, and the next packet is appended; a packet
                            // under 20 bytes skips this check and triggers parsing.
                            String endstr = stringBuffer.substring(stringBuffer.length() - 6, stringBuffer.length() - 1);
                            Log.d(TAG, "onCharacteristicChanged: endTag=:" + endstr);
                            if (endstr != null) {
                                if (endstr.equals("0x886")) {

                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        Log.d(TAG, "stringBuffer: " + stringBuffer.toString());
                        // Field 0 (text before the first "&") is ignored; each later field starts
                        // with a four-character command. For "x&0x06show&0x10lock" the loop sets
                        // hasFaceInfo and isShow, then hasLock and isLock.
                        String[] split = stringBuffer.toString().split("&");
                        boolean isWifiConnected = false;
                        String wifiStr = "";
                        boolean isShow = false;
                        String isShowStr;
                        boolean isLock = false;
                        String isLockStr;

                        boolean hasFaceInfo = false;
                        boolean hasLock = false;
                        boolean isDevSnReceived = false;
                        for (int i = 1; i < split.length; i++) {
                            String str = split[i];
                            // Fields shorter than four characters are compared whole, so they
                            // never equal a four-character command.
                            String subStr = str.length() >= 4 ? str.substring(0, 4) : str;
                            Log.d(TAG, "cmd=:" + subStr);
                            if (subStr != null) {
                                if (subStr.equals("0x05")) {
                                    // Whether Wi-Fi counts as connected depends on the field after
                                    // the 0x05 field. None, empty, "null" or "00:00:00:00:00:00"
                                    // there means not connected. Otherwise this field's payload is
                                    // shown as the network name, with double quotes removed further
                                    // down.
                                    String nextField = i + 1 < split.length ? split[i + 1] : "";
                                    if (TextUtils.isEmpty(nextField) || "null".equals(nextField) || nextField.equals("00:00:00:00:00:00")) {
                                        isWifiConnected = false;
                                    } else {
                                        wifiStr = split[i].substring(4, split[i].length());
                                        isWifiConnected = true;
                                    }
                                }
                            }
                            if (subStr != null) {
                                if (subStr.equals("0x06")) {
                                    // Any payload other than exactly "show" counts as hidden.
                                    isShowStr = split[i].substring(4, split[i].length());
                                    Log.d(TAG, "isShowStr: " + isShowStr);
                                    if (isShowStr != null && isShowStr.equals("show")) {
                                        isShow = true;
                                    } else {
                                        isShow = false;
                                    }
                                    hasFaceInfo = true;
                                }
                            }

                            if (subStr != null) {
                                if (subStr.equals("0x10")) {
                                    // Any payload other than exactly "lock" counts as unlocked.
                                    isLockStr = split[i].substring(4, split[i].length());
                                    Log.d(TAG, "isLockStr: " + isLockStr);
                                    if (isLockStr != null && isLockStr.equals("lock")) {
                                        isLock = true;
                                    } else {
                                        isLock = false;
                                    }
                                    hasLock = true;
                                }
                            }

                            if (subStr != null) {
                                if (subStr.equals("0x15")) {
                                    // A later "0x15" field in the same message overwrites an
                                    // earlier one.
                                    devSN = split[i].substring(4, split[i].length());
                                    Log.d(TAG, "devSN=:" + devSN);
                                    isDevSnReceived = true;
                                }
                            }
                        }

                        if (isWifiConnected) {
                            wifiStr = wifiStr.replace("\"", "");
                            mWifiName.setText(wifiStr);
                            mImgWif.setImageDrawable(getDrawable(R.mipmap.icon_wifi_3));
                        } else {
                            mWifiName.setText(getString(R.string.unconnect));
                            mImgWif.setImageDrawable(getDrawable(R.mipmap.icon_wifi_0));
                        }
                        // Rows are hidden when their field is absent from this message, so a
                        // message without "0x06" or "0x10" hides that control.
                        rl_faceinfo.setVisibility(hasFaceInfo ? View.VISIBLE : View.GONE);
                        if (hasFaceInfo)
                            tg_info.setChecked(isShow);

                        rl_lock.setVisibility(hasLock ? View.VISIBLE : View.GONE);
                        // The lock state goes through the handler with a 200 ms delay instead of
                        // being set directly here.
                        if (hasLock) {
                            Message message = new Message();
                            message.what = MSG_UPDATE_SCREEN_LOCK;
                            message.obj = isLock;
                            handler.sendMessageDelayed(message, 200);
                        }
                        // Notifications are stopped before the activation screen starts so this
                        // callback no longer receives data afterwards.
                        if (isDevSnReceived && isSkipIntent) {
                            BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                                    Constants.UUID_CHAR_READ_NOTIFY.toString());
                            BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                            bleDevice.setdName(mdmname);
                            ActiveDevActivity.start(mContext, devSN, bleDevice);
                        }
                        // The buffer is cleared only after a full parse; the early returns above
                        // keep partial data for the next packet.
                        stringBuffer.delete(0, stringBuffer.length());
                    }
                });
    }

    /**
     * Request code 0x0d with RESULT_OK restarts notifications; any other OK result is shown as
     * activated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x0d && resultCode == RESULT_OK) {
            notifys(false);
            return;
        }
        if (resultCode == RESULT_OK) {
            mActivitStatu.setText(getString(R.string.activied));
            mImgActivit.setImageDrawable(getDrawable(R.mipmap.icon_activite));
        }
    }

    /**
     * All taps are throttled by ClickUtils.isFastClick; a tap it rejects is ignored.
     */
    @OnClick({R.id.btn_edit, R.id.ll_activite, R.id.ll_wifi, R.id.stv_wifi, R.id.stv_ota, R.id.stv_ble,
            R.id.stv_app_update, R.id.stv_reboot, R.id.stv_reset})
    public void onClicked(View v) {
        if (!ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ll_wifi:
                if (!checkConnection()) return;
                BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                        Constants.UUID_CHAR_READ_NOTIFY.toString());
                BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                WifiActivity.start(this, bleDevice);
                break;
            // Without a serial number the tap subscribes with isSkipIntent true and waits for a
            // "0x15" field; with one, it stops notifications and opens the activation screen at
            // once.
            case R.id.ll_activite:
                if (!checkConnection()) return;
                // The row is blocked again until the timer finishes, so a second tap cannot start
                // a second activation flow.
                mLlactive.setClickable(false);
                CountDownTimeUtil.getInstance().setTimer(1, new CountDownTimeUtil.CountTimeListener() {
                    @Override
                    public void timerFinish() {
                        if (mLlactive != null) {
                            mLlactive.setClickable(true);
                        }
                    }

                    @Override
                    public void timerRuning(int second) {

                    }
                });
                if (devSN == null || devSN.equals("")) {
                    notifys(true);
                    return;
                }

                {
                    bleDevice.setdName(mdmname);
                    BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                            Constants.UUID_CHAR_READ_NOTIFY.toString());
                    BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                    ActiveDevActivity.start(mContext, devSN, bleDevice);
                }
                break;

            case R.id.stv_ota:
                notifys(false);
                break;

            case R.id.btn_edit:
                if (!checkConnection()) return;
                // The button label decides the mode: with the compile label a tap starts editing,
                // otherwise it saves. An empty trimmed name shows a toast and stays in edit mode.
                if (mBtEdit.getText().toString().equals(getResources().getString(R.string.compile))) {
                    showDeviceNameEdit();
                    return;
                } else {
                    try {
                        String name = mDeiceName.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(getResources().getString(R.string.input_not_null));
                            showDeviceNameEdit();
                            return;
                        }
                        // Saved locally under the device's BLE name, which initView reads back on
                        // the next visit.
                        LocalDeviceNameCache.setLocalDeviceName(bleDevice.getName(), name);
                        mBtEdit.setText(R.string.compile);
                        mDeiceName.setEnabled(false);
                        ToastUtils.show(R.string.operate_success);
                        isEdit = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Notifications are stopped before leaving so this screen's callback does not receive
            // data while the other screen is open.
            case R.id.stv_ble:
                BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                        Constants.UUID_CHAR_READ_NOTIFY.toString());
                BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                GoogeMapActivity.start(mContext);
                break;

            case R.id.stv_reset:
                break;

            case R.id.stv_reboot:
                // The negative button writes "0x01"; when that write succeeds, write disconnects
                // the device and finishes with RESULT_OK. The positive button only dismisses.
                AlertUtil.show(this, R.string.alert_ensure_reboot_title, R.string.alert_ensure, R.string.alert_ensure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            write("0x01");
                            dismiss();
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            dismiss();
                        }
                    }
                });
                break;

            case R.id.stv_app_update:
                write("0x08");
                break;

            case R.id.stv_wifi:
                BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                        Constants.UUID_CHAR_READ_NOTIFY.toString());
                BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
                WifiActivity.start(this, bleDevice);
                break;
            default:
                break;
        }
    }

    private void showDeviceNameEdit() {
        mDeiceName.setEnabled(true);
        mDeiceName.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.mDeiceName.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mDeiceName.setEnabled(true);
        mDeiceName.setActivated(true);
        mBtEdit.setText(R.string.bt_name_complete);
    }

    /**
     * Sends an ASCII command to the notify characteristic if the link is up. Success is only
     * logged, except for "0x01", after which the device is disconnected and the screen finishes.
     * Failures show a toast on the UI thread.
     */
    private void write(String code) {
        if (!checkConnection()) return;
        BleManager.getInstance().write(bleDevice, Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ_NOTIFY.toString(), code.getBytes(), new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String s = new String(justWrite);
                        Log.d(TAG, "justWrite  " + s);
                        if ("0x01".equals(code)) {
                            BleManager.getInstance().disconnect(bleDevice);
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    // The check skips the toast once the views are cleared; BleManager may call
                    // this off the UI thread, hence runOnUiThread.
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        if (mDeviceInfo == null) return;
                        Log.d(TAG, exception.getDescription());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exception instanceof BleException) {
                                    ToastUtils.show(DeviceActivity.this, R.string.toast_write_fail);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Besides returning false, it shows a toast and finishes the screen, so callers just return.
     */
    private boolean checkConnection() {
        if (bleDevice == null || !BleManager.getInstance().isConnected(bleDevice)) {
            ToastUtils.show(this, R.string.ble_disconnected);
            finish();
            return false;
        }
        return true;
    }

    /**
     * On success it waits 1500 ms, then dismisses the progress dialog, shows success and finishes
     * with RESULT_OK; on failure it dismisses the dialog and shows a toast. The mac argument is
     * not read.
     */
    private void write(String data, String mac) {
        if (!checkConnection()) return;
        BleManager.getInstance().write(bleDevice, Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ_NOTIFY.toString(), data.getBytes(), new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String s = new String(justWrite);
                        Log.e(TAG, "onWriteSuccess: = " + s);
                        if (mDeviceInfo == null) return;
                        // Uses a new Handler, so the delayed close runs on the looper of the
                        // thread calling onWriteSuccess.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDeviceInfo == null) return;
                                progressDialog.dismiss();
                                ToastUtils.show(getResources().getString(R.string.operate_success));
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onWriteFailure(BleException e) {
                        Log.e(TAG, "onWriteFailure: = " + e.getDescription());
                        if (mDeviceInfo == null) return;
                        progressDialog.dismiss();
                        if (e instanceof BleException) {
                            ToastUtils.show(DeviceActivity.this, R.string.toast_write_fail);
                        }
                    }
                });
    }

    /**
     * Reads UUID_CHAR_READ, a different characteristic from the notify one; results are only
     * logged.
     */
    private void read() {
        if (!checkConnection()) return;
        BleManager.getInstance().read(bleDevice, Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ.toString(), new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        Log.d(TAG, "read...");
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Log.d(TAG, "onReadFailure() called with: exception = [" + exception + "]");
                    }
                });
    }

    /**
     * Called through ObserverManager; only the BLE status text and icon change, and the screen
     * stays open.
     */
    @Override
    public void disConnected(BleDevice device) {
        Log.d(TAG, "disConnected() called with: bleDevice = [" + device + "]");
        mBleStatus.setText(getString(R.string.unconnect));
        mImgBle.setImageDrawable(getDrawable(R.mipmap.icon_ble_device_disconnect));
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * The base call already finishes the screen; this also stops the shared countdown timer and
     * the notifications. Unlike the toolbar arrow, it does not set RESULT_OK after an edit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed() called");
        CountDownTimeUtil.getInstance().stopTimer();
        BleManager.getInstance().stopNotify(bleDevice, Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ_NOTIFY.toString());
        BleManager.getInstance().removeNotifyCallback(bleDevice, Constants.UUID_CHAR_READ_NOTIFY.toString());
        finish();
    }

    /**
     * On a touch down away from the name field, the field loses focus and the keyboard is hidden.
     * The event is consumed only if the keyboard was really hidden, so that first tap does not
     * reach the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the name field is checked. For a field at (40, 300) sized 200x50, a touch at (100, 320)
     * lies inside, returns false and keeps focus; a touch at (10, 320) clears focus, disables the
     * field and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v == mDeiceName)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                mDeiceName.clearFocus();
                mDeiceName.setEnabled(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the result of hideSoftInputFromWindow, which is false when no keyboard was shown,
     * and false if the manager is null.
     */
    public Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 用STS临时凭证创建OSS客户端并异步下载对象到本地。
     *
     * @param context      ctx
     * @param value        STS凭证及OSS配置
     * @param ossObjectKey oss object key
     * @param localPath    本地存储地址
     */
    public static void downloadFileToLocal(Context context, ListDto value, String ossObjectKey, String localPath,
                                           String fileName, OSSHelper.CodeCallback callBack) {
        // Takes the STS key, secret and token and the endpoint and bucket from the ListDto;
        // missing fields come through as null. The download itself is asynchronous, and its result
        // arrives through callBack.
        String mSecurityToken = (String) value.getItem("SecurityToken");
        String mAccessKeyId = (String) value.getItem("AccessKeyId");
        String mAccessKeySecret = (String) value.getItem("AccessKeySecret");
        String Expiration = (String) value.getItem("Expiration");
        String mEndpoint = (String) value.getItem("EndPoint");
        String mBuckey = (String) value.getItem("Bucket");
        String RequestId = (String) value.getItem("RequestId");

        OSSStsTokenCredentialProvider ossCredentialProvider = new OSSStsTokenCredentialProvider(
                mAccessKeyId, mAccessKeySecret, mSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog();
        // A new OSS client is built on each call, since the STS credentials come fresh from the
        // token request.
        OSSClient ossClient          = new OSSClient(context, mEndpoint, ossCredentialProvider, conf);
        OSSHelper oss                = new OSSHelper(ossClient, mBuckey, ossObjectKey, localPath, fileName, callBack);
        oss.asyncGetObject2();
    }

    /**
     * Reads the whole file into one buffer sized by available() and returns it Base64 encoded, or
     * null if opening or reading throws.
     */
    public String fileToBase64(File file){
        InputStream is = null;
        String result = null;
        byte[] buffer = null;
        try {
            is = new FileInputStream(file);
            buffer = new byte[is.available()];
            int read = is.read(buffer);
            result=Base64.encodeToString(buffer, 0, read, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读取文件内容
     */
    private static String readFileContent(String file) throws IOException {
        // Lines are trimmed and joined with no separator, so "a,\n b" becomes "a,b" and line
        // breaks inside Base64 text disappear; an empty file gives "". A missing file throws,
        // which callers catch and log.
        File filename = new File(file);
        BufferedReader bufreader = new BufferedReader(new FileReader(filename)); // 建立一个输入流对象reader
        StringBuilder content = new StringBuilder();
        String line = "";
        while (line != null) {
            line = bufreader.readLine();
            if (line != null) {
                content.append(line.trim());
            } else {
                break;
            }
        }
        bufreader.close();
        return content.toString();
    }
}
