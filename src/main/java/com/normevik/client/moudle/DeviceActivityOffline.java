/*
 * Shows the state of one Bluetooth LE device and sends it text commands, using the connection
 * handed over through the static bleDevice field by start(). Touching the voice and light bars,
 * the face-info, screen-lock and app-update toggles, and the reboot and update entries each turns
 * into a short command string for write(), which first confirms the link is still up. Replies come
 * in through the notify subscription in notifys(), which pieces chunks together in stringBuffer
 * until a complete "&"-separated message is present. It then reads activation, network, face-info,
 * lock and serial fields from that message and updates the screen. A Handler re-enables each
 * control after a short delay, which limits how often one control can send commands, and it also
 * applies lock updates. The device name can be edited and is stored locally, and devSN, which is
 * filled from replies, is needed before the activation screen can be opened.
 */
package com.normevik.client.moudle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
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

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.normevik.client.R;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleNotifyCallback;
import com.normevik.client.framework.ble.callback.BleReadCallback;
import com.normevik.client.framework.ble.callback.BleWriteCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;
import com.normevik.client.moudle.blesample.comm.Observer;
import com.normevik.client.moudle.blesample.comm.ObserverManager;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;
import com.normevik.client.moudle.wifi.WifiActivity;
import com.normevik.client.util.ByteLimitWatcher;
import com.normevik.client.util.CountDownTimeUtil;
import com.normevik.client.util.StringUtils;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.AlertUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.UnsupportedEncodingException;

/**
 * The class is registered with ObserverManager as an Observer, so disconnect events come back
 * through disConnected().
 */
public class DeviceActivityOffline extends BaseActivty implements Observer {

    private final String TAG = DeviceActivityOffline.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_edit)
    SuperButton mBtEdit;
    @BindView(R.id.tv_device_name)
    EditText mDeiceName;
    @BindView(R.id.tv_deviceinfo)
    TextView mDeviceInfo;
    @BindView(R.id.img_ble)
    ImageView mImgBle;
    @BindView(R.id.tv_blestatus)
    TextView mBleStatus;
    @BindView(R.id.img_activite)
    ImageView mImgActivit;
    @BindView(R.id.tv_activite)
    TextView mActivitStatu;
    @BindView(R.id.img_wifi)
    ImageView mImgWif;
    @BindView(R.id.tv_wifiname)
    TextView mWifiName;
    @BindView(R.id.stv_wifi)
    SuperTextView mStvWifi;
    @BindView(R.id.stv_ota)
    SuperTextView mStvOta;
    @BindView(R.id.stv_reboot)
    SuperTextView mStvReboot;
    @BindView(R.id.stv_info)
    SuperTextView mStvInfo;
    @BindView(R.id.stv_ble)
    SuperTextView mStvBle;
    @BindView(R.id.stv_reset)
    SuperTextView mStvReset;
    @BindView(R.id.ll_wifi)
    LinearLayout mLlwifi;
    @BindView(R.id.seek_light)
    IndicatorSeekBar mSeekLight;
    @BindView(R.id.seek_voice)
    IndicatorSeekBar mSeekVoice;
    @BindView(R.id.ll_activite)
    LinearLayout mLlactive;
    @BindView(R.id.tg_info)
    ToggleButton tg_info;
    @BindView(R.id.tg_lock)
    ToggleButton tg_lock;
    @BindView(R.id.rl_faceinfo)
    RelativeLayout rl_faceinfo;
    @BindView(R.id.rl_lock)
    RelativeLayout rl_lock;

    @BindView(R.id.tg_update_app)
    ToggleButton tg_update_app;
    @BindView(R.id.rl_update_app)
    RelativeLayout rl_update_app;
    @BindView(R.id.stv_app_update)
    SuperTextView mStvUpdate;

    /**
     * Set once a new name has been saved, so that toolbar back navigation returns RESULT_OK to the
     * screen that opened this one.
     */
    private boolean isEdit = false;
    /**
     * The serial taken from a "0x15" reply field. It stays null until such a reply arrives, and
     * the activation entry depends on it.
     */
    String devSN;
    /**
     * Holds notification text across chunks until a complete message is present. It is emptied
     * after each message is parsed.
     */
    StringBuffer stringBuffer;
    /**
     * Shown only by the two-argument write(), which dismisses it on failure or 1500 ms after
     * success.
     */
    ProgressDialog progressDialog;
    /**
     * Message codes for handler. The first four re-enable a control after its cooldown.
     * MSG_UPDATE_SCREEN_LOCK carries a Boolean in obj.
     */
    static final int MSG_RELEASE_VOICE_BAR = 1;
    static final int MSG_RELEASE_LIGHT_BAR = 2;
    static final int MSG_RELEASE_FACEINFO = 3;
    static final int MSG_RELEASE_SCREEN_LOCK = 4;
    static final int MSG_UPDATE_SCREEN_LOCK = 5;
    /**
     * Static because start() fills it before the activity instance exists. It is shared by every
     * instance of this screen.
     */
    static BleDevice bleDevice;


    /**
     * Runs on the main thread, so the delayed messages from the listeners and from the notify
     * callback can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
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
                    // The Boolean put in obj by the notify callback is unboxed here to set the
                    // lock toggle.
                    boolean check = (boolean) msg.obj;
                    tg_lock.setChecked(check);
                    break;
            }
        }
    };


    /**
     * Keeps the device in the static field, puts the serial under the extra key "contextName" and
     * starts this screen for a result with request code 121.
     */
    public static void start(Activity mContext, String devSN, BleDevice bleDev) {
        bleDevice = bleDev;
        Intent starter = new Intent(mContext, DeviceActivityOffline.class);
        starter.putExtra("contextName", devSN);
        mContext.startActivityForResult(starter, 121);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both seek bars are set up before the other listeners. Their ranges are 0 to 15 for voice
        // and 0 to 255 for light.
        setVioceSeek();
        setLightSeek();
        ObserverManager.getInstance().addObserver(this);
        //断开回调
        mDeiceName.setEnabled(false);//设置不可编辑
        // Limits the name field to 20 bytes, counted by ByteLimitWatcher rather than by
        // characters.
        mDeiceName.addTextChangedListener(new ByteLimitWatcher(mDeiceName, null, 20));
        if (null != bleDevice) {
            String deviceName = bleDevice.getName();
            // A name saved locally under the device's BLE name takes priority. Without one, the
            // name the device advertises is shown.
            String localDeviceName = LocalDeviceNameCache.getLocalDeviceName(deviceName);
            if (StringUtils.isNotNull(localDeviceName)) {
                mDeiceName.setText(localDeviceName);
            } else {
                mDeiceName.setText(bleDevice.getName());
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.bt_name_changing));
        mDeiceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    mDeiceName.setSelection(mDeiceName.getText().length());
                Log.d(TAG, "onFocusChange: " + b);
            }
        });
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit is true only after a successful save in onClicked, so the caller is told
                // to refresh only when the name changed.
                if (isEdit) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        tg_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The command is the tag "0x09" followed by a word, so checking the toggle sends
                // "0x09show" and unchecking it sends "0x09hide".
                String command = "0x09" + (b ? "show" : "hide");
                Log.d(TAG, "onClicked: tg_info");
                write(command);
                // The toggle stays disabled for 300 ms until MSG_RELEASE_FACEINFO arrives, so fast
                // repeated taps cannot flood the device.
                tg_info.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_FACEINFO, 300);
            }
        });
        tg_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sends "0x10lock" or "0x10unlk". Both words are four letters, matching the
                // four-letter words the reply parser reads after the same tag.
                String command = "0x10" + (b ? "lock" : "unlk");
                Log.d(TAG, "onClicked: tg_info");
                write(command);
                // The lock toggle has the longest cooldown, 2000 ms. onBackPressed removes its
                // pending release message.
                tg_lock.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_SCREEN_LOCK, 2000);
            }
        });
        tg_update_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only switching the toggle on sends the update command "0x08". Switching it off
                // sends nothing.
                if (b) {
                    write("0x08");
                }
            }
        });
        // The activation row starts hidden and cannot be clicked. The timer below makes it
        // clickable again once it finishes.
        mLlactive.setClickable(false);
        mLlactive.setVisibility(View.GONE);
        CountDownTimeUtil.getInstance().setTimer(1, new CountDownTimeUtil.CountTimeListener() {
            @Override
            public void timerRuning(int runTime) {
            }

            @Override
            public void timerFinish() {
                // The null check keeps the finishing timer from touching the view after the
                // bindings are gone.
                if (mLlactive != null) {
                    mLlactive.setClickable(true);
                }
            }
        });
    }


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
                int seekProgress = seekBar.getProgress();
                // The progress value is added as decimal text right after the tag, so a progress
                // of 7 sends "0x037" and 15 sends "0x0315". The length of the string is the only
                // thing that separates the tag from the value.
                String command = "0x03" + seekProgress;
                write(command);
                // The command is sent only when the finger is lifted, not during the drag. The bar
                // is then locked for 200 ms.
                mSeekVoice.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_VOICE_BAR, 200);
            }
        });
    }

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
                int seekProgress = seekBar.getProgress();
                // Works like the voice bar with the tag "0x02". A brightness of 128 sends
                // "0x02128", and the full range is 0 to 255.
                String command = "0x02" + seekProgress;
                write(command);
                mSeekLight.setEnabled(false);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_LIGHT_BAR, 200);
            }
        });
    }

    @Override
    public void initDatas() {
        // The buffer has to exist before the first notification arrives, because
        // onCharacteristicChanged appends to it without checking for null.
        stringBuffer = new StringBuffer();
        notifys(false);
    }

    /**
     * skipIntent is true only when the activation row asked for a serial. In that case a failure
     * shows a toast, and a received serial opens the activation screen. Calling the method again
     * subscribes to the same characteristic again.
     */
    private void notifys(boolean skipIntent) {
        if (null == bleDevice) return;
        BleManager.getInstance().notify(bleDevice, Constants.UUID_SERVICE.toString(), Constants.UUID_CHAR_READ_NOTIFY.toString(), true, new BleNotifyCallback() {

            @Override
            public void onNotifySuccess() {
                Log.d(TAG, "onNotifySuccess() called");
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                Log.e(TAG, "onNotifyFailure: ");
                if (skipIntent) {
                    ToastUtils.show(DeviceActivityOffline.this, R.string.failure_getsn);
                }

            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // A null view means the bindings are gone. The chunk is then dropped before it is
                // added to the buffer.
                if (mActivitStatu == null) {
                    return;
                }
                String requestStr = new String(data);
                Log.d(TAG, "onCharacteristicChanged: requestStr=:" + requestStr);
                Log.d(TAG, "onCharacteristicChanged: data.length=:" + data.length);
                stringBuffer.append(requestStr);
                // A chunk of 20 or more bytes is taken to be a full packet, so more may follow.
                // The message counts as complete only once the buffer ends with "&0x886". A
                // shorter chunk is always treated as the last one and the whole buffer is parsed.
                if (data.length >= 20) {
                    // Takes the last six characters of the buffer. For a buffer ending in
                    // "...&0x15SN1&0x886" this gives "&0x886", and parsing goes on.
                    String endTag = stringBuffer.substring(stringBuffer.length() - 6, stringBuffer.length());
                    Log.d(TAG, "onCharacteristicChanged: endTag=:" + endTag);
                    if (endTag == null || !endTag.equals("&0x886")) {
                        //这里"&0x886"是结尾
                        return;
                    }
                }

                Log.d(TAG, "stringBuffer: " + stringBuffer.toString());
                // Splitting on "&" gives fields such as "0x0102", "0x05\"Home\"", "0x10lock",
                // "0x15SN1" and "0x886". The first field is the activation field, and each later
                // one starts with a four-character tag.
                String[] all = stringBuffer.toString().split("&");
                String activate = all[0];
                // Characters 4 and 5 of the first field give the state, so "0x0102" yields "02",
                // which means activated. A field shorter than six characters yields "", which
                // counts as not activated.
                String activi = activate.length() >= 6 ? activate.substring(4, 6) : "";
                if (activi.equals("02")) {//激活了
                    mActivitStatu.setText(getString(R.string.activied));
                    mImgActivit.setImageDrawable(getDrawable(R.mipmap.icon_activite));
                    mLlactive.setEnabled(true);
                } else {//没激活
                    mActivitStatu.setText(getString(R.string.unactivite));
                    mImgActivit.setImageDrawable(getDrawable(R.mipmap.icon_unactivite));
                }
                // Each parse starts from these defaults, so a message without a tag shows the
                // disconnected or default state for it.
                boolean isWifiConnected = false;
                String wifiName = "";
                boolean hasLock = false;
                boolean isLock = false;
                boolean hasFaceInfo = false;
                boolean isShow = false;
                boolean isDevSnReceived = false;
                // Starts at 1 because field 0 is the activation field. The closing "0x886" field
                // gives the tag "0x88", which no branch matches.
                for (int i = 1; i < all.length; i++) {
                    String cmd = all[i].length() >= 4 ? all[i].substring(0, 4) : all[i];
                    Log.d(TAG, "cmd=:" + cmd);
                    // For "0x05" the network name is the rest of this field. The field after it
                    // decides the state: none, empty, "null" or "00:00:00:00:00:00" means no network.
                    if (cmd != null && cmd.equals("0x05")) {
                        if (i + 1 == all.length || TextUtils.isEmpty(all[i + 1])
                                || "null".equals(all[i + 1])
                                || all[i + 1].equals("00:00:00:00:00:00")) {
                            isWifiConnected = false;
                        } else {
                            wifiName = all[i].substring(4);
                            isWifiConnected = true;
                        }
                    }
                    // hasFaceInfo and hasLock record that the tag was present, so the toggles are
                    // left alone when the device did not report that state.
                    if (cmd != null && cmd.equals("0x06")) {
                        // The text after the four-character tag is the value. Anything other than
                        // "show" unchecks the face-info toggle.
                        String infoStr = all[i].substring(4);
                        Log.d(TAG, "isShowStr: " + infoStr);
                        if (infoStr != null && infoStr.equals("show")) {
                            isShow = true;
                        } else {
                            isShow = false;
                        }
                        hasFaceInfo = true;
                    }
                    if (cmd != null && cmd.equals("0x10")) {
                        // Anything other than "lock", including "unlk", counts as unlocked.
                        String lockStr = all[i].substring(4);
                        Log.d(TAG, "isLockStr: " + lockStr);
                        if (lockStr != null && lockStr.equals("lock")) {
                            isLock = true;
                        } else {
                            isLock = false;
                        }
                        hasLock = true;
                    }

                    if (cmd != null && cmd.equals("0x15")) {
                        // A later "0x15" field in the same message replaces an earlier one. An
                        // empty value still sets isDevSnReceived.
                        devSN = all[i].substring(4);
                        Log.d(TAG, "devSN=:" + devSN);
                        isDevSnReceived = true;
                    }
                }

                if (isWifiConnected) {
                    // Removes the double quotes around the name, so "\"Home\"" is shown as Home.
                    String netName = wifiName.replace("\"", "");
                    mWifiName.setText(netName);
                    mImgWif.setImageDrawable(getDrawable(R.mipmap.icon_wifi_3));
                } else {
                    mWifiName.setText(getString(R.string.unconnect));
                    mImgWif.setImageDrawable(getDrawable(R.mipmap.icon_wifi_0));
                }
                // Both rows are hidden again after every parsed message, whatever the device
                // reports.
                rl_faceinfo.setVisibility(View.GONE);
                rl_update_app.setVisibility(View.GONE);

                if (hasFaceInfo) {
                    tg_info.setChecked(isShow);
                }
                if (hasLock) {
                    // The lock state is applied through the handler 200 ms later rather than set
                    // directly here.
                    Message message = new Message();
                    message.what = MSG_UPDATE_SCREEN_LOCK;
                    message.obj = isLock;
                    handler.sendMessageDelayed(message, 200);
                }

                // The activation screen opens only when the caller asked for it with
                // notifys(true), so routine refreshes never leave this screen.
                if (isDevSnReceived && skipIntent) {
                    ActiveDevActivity.start(mContext,devSN,bleDevice);
                }
                // Clearing here makes the next chunk start a new message. The earlier returns keep
                // a partial message in the buffer for the next chunk.
                stringBuffer.delete(0, stringBuffer.length());

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 13 and RESULT_OK subscribes again, so the screen shows the
        // device state after the change.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            notifys(false);
        }
    }

    @OnClick({R.id.btn_edit,
            R.id.stv_wifi, R.id.stv_ota, R.id.stv_reboot,
            R.id.stv_info, R.id.ll_activite, R.id.ll_wifi,
            R.id.stv_ble, R.id.stv_app_update})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_edit://编辑，提交名称
                // The button text holds the mode. If the text is the "compile" string the screen
                // is in view mode and the tap starts editing. Any other text means editing is
                // active and the tap saves.
                if (!mBtEdit.getText().toString().equals(getResources().getString(R.string.compile))) {//这个意思是已经，点击过编辑按钮了，现在点击完成修改
                    String name = mDeiceName.getText().toString();
                    // An empty name is not saved. The field stays editable and focused, the
                    // keyboard is toggled, and the button keeps its save text.
                    if (!StringUtils.isNotNull(name)) {//没有输入名称，retrun出去
                        ToastUtils.show(R.string.input_name);
                        mDeiceName.setEnabled(true);
                        mDeiceName.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) mDeiceName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        return;
                    }
                    // The name is stored only locally, keyed by the device's BLE name. No command
                    // is sent to the device.
                    LocalDeviceNameCache.setLocalDeviceName(bleDevice.getName(), name);
                    mBtEdit.setText(R.string.compile);
                    mDeiceName.setEnabled(false);
                    ToastUtils.show(R.string.operate_success);
                    isEdit = true;
                } else {
                    //能进来说明点击编辑按钮了
                    mDeiceName.setEnabled(true);
                    mDeiceName.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) mDeiceName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Switches the button to its save text, so the next tap goes to the save
                    // branch above.
                    mDeiceName.setActivated(true);
                    mBtEdit.setText(R.string.bt_name_complete);

                }
                break;
            case R.id.stv_wifi://wifi网络
                WifiActivity.start(this, bleDevice);
                break;
            case R.id.stv_ota://传元数据
                // Re-subscribing to notifications is how this entry asks for fresh device state.
                notifys(false);
                break;
            case R.id.stv_reboot://重启
                AlertUtil.show(this, R.string.alert_ensure_reboot_title, R.string.alert_ensure, R.string.alert_ensure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON_NEGATIVE sends the "0x01" command. Once that write succeeds,
                        // write() disconnects and closes this screen. BUTTON_POSITIVE only closes
                        // the dialog.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {//点击确定
                            write("0x01");
                            dismiss();

                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            dismiss();
                        }
                    }
                });

                break;
            case R.id.stv_info://人脸框
                break;
            case R.id.stv_ble://mac信息
                GoogeMapActivity.start(mContext);
                break;
            case R.id.stv_app_update:
                write("0x08");
                break;
            case R.id.ll_wifi:
                WifiActivity.start(this, bleDevice);
                break;
            case R.id.ll_activite:
                // The row is not clickable until the CountDownTimeUtil timer set with 1 finishes,
                // which throttles repeated taps.
                mLlactive.setClickable(false);
                CountDownTimeUtil.getInstance().setTimer(1, new CountDownTimeUtil.CountTimeListener() {
                    @Override
                    public void timerRuning(int runTime) {

                    }

                    @Override
                    public void timerFinish() {
                        if (mLlactive != null) {
                            mLlactive.setClickable(true);
                        }
                    }
                });
                // Without a serial the method subscribes with skipIntent true and returns. The
                // notify callback opens the activation screen once a "0x15" field arrives.
                if (devSN == null || devSN.equals("")) {
                    //需要重新搜索更新它
                    notifys(true);
                    return;
                }
                ActiveDevActivity.start(mContext, devSN, bleDevice);
                break;
        }
    }


    /**
     * Sends the command as bytes from getBytes() with the default charset, on the same
     * characteristic used for notifications. A missing device returns silently. A dropped link
     * shows a toast and closes the screen through checkConnection().
     */
    private void write(String command) {
        if (null == bleDevice) return;
        if (!checkConnection()) {
            return;
        }
        BleManager.getInstance().write(

                bleDevice,

                Constants.UUID_SERVICE.toString(), //UUID_SER
                Constants.UUID_CHAR_READ_NOTIFY.toString(),  //UUID_WRITE
                command.getBytes(),

                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String write=new String(justWrite);
                        Log.d(TAG, "justWrite  "+write);

                        // Only the "0x01" command closes the screen. It disconnects first and
                        // returns RESULT_OK so the caller can refresh.
                        if ("0x01".equals(command)) {
                            BleManager.getInstance().disconnect(bleDevice);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, exception.getDescription());
                        if (exception instanceof BleException) {
                            ToastUtils.show(DeviceActivityOffline.this, R.string.toast_write_fail);
                        }
                    }
                });
    }

    /**
     * Unlike write(String), this overload sends the bytes of mac. On success it waits 1500 ms
     * before dismissing the progress dialog, showing a toast and closing the screen. On failure it
     * dismisses the dialog and shows a toast.
     */
    private void write(final String mac, final String command) throws UnsupportedEncodingException {
        if (null == bleDevice) return;
        if (!checkConnection()) {
            return;
        }
        BleManager.getInstance().write(

                bleDevice,

                Constants.UUID_SERVICE.toString(), //UUID_SER
                Constants.UUID_CHAR_READ_NOTIFY.toString(),  //UUID_WRITE
                mac.getBytes(),

                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.show(getResources().getString(R.string.operate_success));
                                finish();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, exception.getDescription());
                        progressDialog.dismiss();
                        Log.d(TAG, "onWriteFailure:...");
                        if (exception instanceof BleException) {
                            ToastUtils.show(DeviceActivityOffline.this, R.string.toast_write_fail);
                        }
                    }

                });
    }

    /**
     * Reads UUID_CHAR_READ once and only logs the outcome. The data read is not used for any view.
     */
    private void read() {
        if (null == bleDevice) return;
        BleManager.getInstance().read(
                bleDevice,
                Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ.toString(),
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        Log.d(TAG, "read...");
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        Log.d(TAG, "onReadFailure() called with: exception = [" + exception + "]");
                    }

                }
        );
    }


    @Override
    public void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the link each time the screen comes back to the front, and closes the screen if
        // the device disconnected while it was hidden.
        checkConnection();
    }

    /**
     * Returns true only for a device that is present and connected. Otherwise it shows a toast and
     * calls finish() before returning false, so each caller must stop at once on false.
     */
    private boolean checkConnection() {
        if (null != bleDevice) {
            if (BleManager.getInstance().isConnected(bleDevice)) {
                return true;
            }
        }
        ToastUtils.show(this, R.string.ble_disconnected);
        finish();
        return false;

    }


    @Override
    public void disConnected(BleDevice bleDevice) {
        Log.d(TAG, "disConnected() called with: bleDevice = [" + bleDevice + "]");
        mBleStatus.setText(getString(R.string.unconnect));
        mImgBle.setImageDrawable(getDrawable(R.mipmap.icon_ble_device_disconnect));

    }

    @Override
    public void onDestroy() {
        // Deregisters first, so no disconnect callback reaches an activity that is being
        // destroyed.
        ObserverManager.getInstance().deleteObserver(this);
        // Every queued message is removed: they touch views that are unbound after this point.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the activation-row timer and drops the pending release of the lock toggle. The
        // other handler messages are removed in onDestroy.
        CountDownTimeUtil.getInstance().stopTimer();
        handler.removeMessages(MSG_RELEASE_SCREEN_LOCK);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. If the keyboard was hidden, the touch is consumed and does
        // not reach the view underneath.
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
     * Applies only while the name field has focus. A touch inside its window rectangle keeps
     * editing. A touch elsewhere clears focus, disables the field and returns true so the keyboard
     * is hidden.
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
            // The comparisons are strict, so a touch exactly on the border counts as outside. For
            // a field at left 40, top 300, sized 200 by 50, only x between 40 and 240 and y
            // between 300 and 350 keep focus.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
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
     * Returns the result of hideSoftInputFromWindow, which is true only if a keyboard was actually
     * hidden. Without an input method service it returns false.
     */
    public Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}
