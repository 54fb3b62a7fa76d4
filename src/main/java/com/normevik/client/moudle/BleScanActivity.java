/*
 * Finds the shop's display devices near the user. It gets a location fix and sends it to the
 * server, which returns the devices listed for that place. It then runs a Bluetooth LE scan and
 * marks which of the listed devices were actually seen. Setup asks for storage permission and then
 * location permission; once both are granted, startTask checks Bluetooth, spins the loading image,
 * and on a worker thread either reuses the stored fix or restarts location so that
 * onLocationChanged carries on. Server entries are kept in promoteDevicesMap and the adapter, and
 * scan hits in localDevicesMap; tapping an item joins the two by serial and either connects or
 * opens the device screen.
 */
package com.normevik.client.moudle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.CircleImageView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.normevik.client.R;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleGattCallback;
import com.normevik.client.framework.ble.callback.BleScanCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;
import com.normevik.client.framework.ble.scan.BleScanRuleConfig;
import com.normevik.client.framework.http.update.AppUpdateUtil;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ShopDevInfoDto;
import com.normevik.client.moudle.blesample.adapter.DeviceAdapter2;
import com.normevik.client.moudle.blesample.comm.ObserverManager;
import com.normevik.client.moudle.login.LoginActivity;
import com.normevik.client.util.AppBarStateChangeListener;
import com.normevik.client.util.ClickUtils;
import com.normevik.client.util.NetworkUtil;
import com.normevik.client.util.SPHelper;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.MyGridLayoutManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Makes the PermissionsDispatcher library supply BleScanActivityPermissionsDispatcher, whose
 * WithCheck methods request the permissions named on the annotated methods below and then call the
 * method itself, its denied handler or its never-ask handler.
 */
@RuntimePermissions

public class BleScanActivity extends BaseActivty implements AMapLocationListener {
    final private static String TAG = "BleScanActivity";
    /**
     * Request code for the location settings screen; onActivityResult reruns startTask for it only
     * when the GPS provider is on afterwards.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private ProgressDialog progressDialog;
    private DeviceAdapter2 mDeviceAdapter;
    private Animation operatingAnim;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Holds the address fields from the first usable fix; while it is null, getPromoteDataList
     * restarts location instead of asking the server.
     */
    private ListDto gpsinfo = null;

    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_base)
    Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.rv_ble)
    RecyclerView mRvclView;
    @BindView(R.id.img_loading)
    ImageView img_loading;
    @BindView(R.id.tv_all_devices)
    TextView tvAllDevices;
    @BindView(R.id.tv_active_devices)
    TextView tvActiveDevices;
    @BindView(R.id.tv_connect_devices)
    TextView tvConnectedDevices;
    @BindView(R.id.bt_find)
    Button btFind;
    @BindView(R.id.head_layout_collaps)
    RelativeLayout mHeadCollaps;
    @BindView(R.id.head_layout)
    RelativeLayout mHeadlayout;
    @BindView(R.id.rl_log)
    RelativeLayout rlLog;
    @BindView(R.id.img)
    CircleImageView imgView;
    @BindView(R.id.uname)
    TextView tv_uname;

    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.tv_log2)
    TextView tvLog2;
    @BindView(R.id.tv_log3)
    TextView tvLog3;
    @BindView(R.id.tv_log4)
    TextView tvLog4;
    /**
     * Text for the four hidden log views; all four are reset to headers when a scan starts, and
     * log2 grows with each device found.
     */
    String log, log2, log3, log4;

    Map<String, BleDevice> localDevicesMap = new HashMap<>();//保存本地扫描出的设备
    HashMap<String, ShopDevInfoDto> promoteDevicesMap = new HashMap<>();//保存后台推荐出来的设备
    /**
     * Serial of the last tapped device that passed the checks in bleDeviceClick; a code 22 result
     * with RESULT_OK removes that serial from localDevicesMap.
     */
    private String currentClickSn = null;
    /**
     * The adapter item last tapped; bleDeviceClick reads its serial and state.
     */
    private BleDevice mCurrentBleDevice = null;

    @Override
    public int getLayout() {
        return R.layout.activity_main_ble;
    }

    @Override
    public void loadData() {
    }

    /**
     * Location is started first, and the views and adapter are built before Bluetooth is
     * configured; only after that does the permission chain run, and it may reach startTask right
     * away when the permissions are already granted.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initLocation();
        initView();
        //蓝牙扫描配置
        BleManager.getInstance().init(getApplication());
        // The scan rule carries the service UUID from Constants as its filter, an empty string as
        // the MAC and autoconnect off; startScan later scans with this rule.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{Constants.UUID_SERVICE})
                .setDeviceMac("")
                .setAutoConnect(false)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // Reconnect settings (3, 1500) and the connect and operation timeouts (5000 each) are set
        // once here and apply to every later connect call made through the manager.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 1500)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);

        //权限检查
        BleScanActivityPermissionsDispatcher.read_write_storageWithCheck(this);      //权限检查后的执行函数在最下方

        // The update check is posted on a view, so it runs on the main thread 6000 ms after setup.
        tvConnectedDevices.postDelayed(() -> {
            AppUpdateUtil.checkAppUpdate(this);
        },6000);
    }
    /**
     * Builds a new high-accuracy client with this activity as listener and starts it at once;
     * getPromoteDataList calls this again after destroying the previous client, so mLocationClient
     * refers to the latest one.
     */
    private void  initLocation(){
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(this);
        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听器
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位

        mLocationClient.startLocation();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops and releases whichever client initLocation created last.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            //销毁定位客户端。
            mLocationClient.onDestroy();
        }
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix counts only when it has a non-empty country; location updates are then stopped and
        // the address parts go to getStoreDevices. Any other result stops the spinner and
        // re-enables the button but leaves location running, so a later good fix still continues
        // the chain.
        if (amapLocation != null&&!TextUtils.isEmpty(amapLocation.getCountry())) {
            //定位成功回调信息，设置相关消息
            mLocationClient.stopLocation();
            // Keys are the field names sent in the server request; the district goes under
            // regcseat and the street under regtown.
            gpsinfo = new ListDto();
            gpsinfo.addItem("regcountry", amapLocation.getCountry());
            gpsinfo.addItem("regprovince", amapLocation.getProvince());
            gpsinfo.addItem("regcity", amapLocation.getCity());
            gpsinfo.addItem("regcseat", amapLocation.getDistrict());

            gpsinfo.addItem("regtown", amapLocation.getStreet());
            gpsinfo.addItem("adrress", amapLocation.getAddress());

            Log.i(TAG, amapLocation.getAddress());
            getStoreDevices(gpsinfo);
        } else {
            //定位失败
            img_loading.clearAnimation();
            btFind.setEnabled(true);
        }
    }
    /**
     * Posts the location to the server. On success it starts the Bluetooth scan right away and
     * rebuilds the list from the reply, so the scan and the list fill run side by side;
     * onScanFinished later merges the scan hits into the same adapter.
     */
    private void getStoreDevices(ListDto gpsinfo) {
        RetrofitClient.getInstance().getStoreDevices(gpsinfo, new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int retcode, ListDto info) {
                if (tv_uname == null) {//处于回收状态了
                    return;
                }
                // Pictures stay hidden for 4000 ms after the scan starts, then are switched on and
                // the list is redrawn, whether or not the scan has finished by then.
                mDeviceAdapter.setShowImage(false);
                BleScanActivity.this.startScan();
                tv_uname.postDelayed(() -> {
                    mDeviceAdapter.setShowImage(true);
                    mDeviceAdapter.notifyDataSetChanged();
                },4000);

                try {
                    // The map and adapter are emptied here as well, which also covers fetches that
                    // come straight from onLocationChanged, where nothing has emptied them
                    // beforehand.
                    promoteDevicesMap.clear();
                    mDeviceAdapter.clearAll();

                    // Both redraws are posted to the main thread: one after the clear, one after
                    // the loop.
                    runOnUiThread(() -> mDeviceAdapter.notifyDataSetChanged());
                    // Entries with an empty MAC are skipped; every other entry becomes a BleDevice
                    // whose serial is that MAC text, and bleDeviceClick later looks those serials
                    // up in localDevicesMap.
                    for (int i = 0; i < info.getCount(); i++) {
                        ShopDevInfoDto shopDevInfoDto = (ShopDevInfoDto) info.getItem(i);

                        String sn = shopDevInfoDto.getMacaddress();
                        Log.i(TAG, "mac = " + sn);
                        if (TextUtils.isEmpty(sn)) continue;

                        BluetoothDevice btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("44:74:C1:01:51:F9");

                        BleDevice bleDevice = new BleDevice(btDevice);
                        bleDevice.setUrl(shopDevInfoDto.getSpic());
                        // The local path is the storedisplay folder plus the last segment of the
                        // picture path, so a/b/c.png becomes storedisplay/c.png, and a path
                        // without a slash is used whole. A null picture path throws here; the
                        // catch below then ends the loop, keeping only the entries added so far.
                        String arr[] = shopDevInfoDto.getSpic().split("/");
                        String filePath = Environment.getExternalStorageDirectory() + "/storedisplay/" + arr[arr.length - 1];
                        bleDevice.setdName(shopDevInfoDto.getDmname());
                        bleDevice.setSn(sn);
                        bleDevice.setFilePath(filePath);
                        bleDevice.setState(shopDevInfoDto.getState());
                        // Only state 1 marks a device active; the raw state is also kept for the
                        // check in bleDeviceClick.
                        bleDevice.setActivite(shopDevInfoDto.getState() == 1);

                        // If a MAC appears twice, the map keeps only the later entry.
                        promoteDevicesMap.put(sn, shopDevInfoDto);
                        mDeviceAdapter.addDevice(bleDevice);
                    }

                    runOnUiThread(() -> mDeviceAdapter.notifyDataSetChanged());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retCode, Throwable throwable) {

                if (tv_uname == null) {//处于回收状态了
                    return;
                }

                runOnUiThread(() -> {
                    img_loading.clearAnimation();
                    btFind.setEnabled(true);
                });
                if (retCode == 1)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtils.show(getResources().getString(R.string.account_expired));
                            SPHelper.getInstence(BleScanActivity.this).setIsLogin(false);
                            Intent intent = new Intent(BleScanActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });

            }


        });

    }


    @Override
    public void initDatas() {
        // The stored user name is shown only when it is non-null and non-empty; otherwise the
        // layout's own text stays.
        String username = SPHelper.getInstence(this).getUserName();
        if (username != null && !username.equals("")) {
            tv_uname.setText(username);
        }
    }

    @OnClick({R.id.tv_all_devices, R.id.tv_active_devices, R.id.tv_connect_devices, R.id.bt_find})
    public void onViewClicked(View v) {
        // The three tab labels switch the adapter's filter and highlight themselves. The find
        // button is throttled by ClickUtils and, from Android 6.0 on, needs the GPS provider on
        // before startTask runs.
        switch (v.getId()) {
            case R.id.tv_all_devices:
                setTextViewSelected((TextView) v);
                mDeviceAdapter.showAllList();
                break;
            case R.id.tv_active_devices:
                setTextViewSelected((TextView) v);
                mDeviceAdapter.showActivityList();
                break;
            case R.id.tv_connect_devices:
                setTextViewSelected((TextView) v);
                mDeviceAdapter.showConnectedList();
                break;
            case R.id.bt_find:
                if (!ClickUtils.isFastClick())
                    return;
                // In the dialog, Cancel closes the whole screen, and Settings opens the location
                // page, whose result returns under REQUEST_CODE_OPEN_GPS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(BleScanActivity.this)
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel,
                                    (dialog, which) -> finish())
                            .setPositiveButton(R.string.setting,
                                    (dialog, which) -> {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        dismiss();
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    startTask();
                }
                break;
        }
    }

    private void startTask() {
        // With Bluetooth off, it asks the system to turn it on under request code 111 and stops
        // there. onActivityResult calls this method again whatever the answer, so a refusal brings
        // the request back.
        if (!BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 111);
            return;
        }
        // With Bluetooth on, it selects the All tab, locks the button, starts the spinner and
        // moves the fetch off the main thread.
        setTextViewSelected(tvAllDevices);
        btFind.setEnabled(false);
        img_loading.startAnimation(operatingAnim);
        new Thread(() -> {
            BleScanActivity.this.getPromoteDataList();       //后台拉取设备配置文件线程，通过扫描到蓝牙配置文件
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 启动当前Activty
     *
     * @param context
     * @param contextName
     */
    public static void start(Context context, String contextName) {
        // Opens this screen and passes the caller's label as the contextName extra.
        Intent intent = new Intent(context, BleScanActivity.class);
        intent.putExtra("contextName", contextName);
        context.startActivity(intent);
    }


    /**
     * 初始化布局
     */
    private void initView() {
        // Pictures saved under storedisplay by an earlier run are deleted before anything is
        // shown; the result of deleteDir is ignored.
        deleteDir(new File(Environment.getExternalStorageDirectory() + "/storedisplay/"));       //清除所有图片资源文件
        mToolbar = (Toolbar) findViewById(R.id.toolbar_base);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);     //去掉默认标题
        setTitleToCollapsingToolbarLayout();        //设置标题
        // Each tap on the avatar goes to continuousClick, which shows the log panel after a quick
        // burst of taps.
        imgView.setOnClickListener(v -> continuousClick(rlLog));
        /**
         * 开始按钮加载动画
         */
        operatingAnim = AnimationUtils.loadAnimation(BleScanActivity.this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // One dialog that the user cannot cancel is reused for every connect attempt; the connect
        // callbacks show it and dismiss it.
        progressDialog = new ProgressDialog(BleScanActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.bt_connecting));
        progressDialog.setCancelable(false);
        mDeviceAdapter = new DeviceAdapter2(this);                //设备列表填充设配器
        // Item taps are throttled, then the item is stored in mCurrentBleDevice before
        // bleDeviceClick runs.
        mDeviceAdapter.setOnDeviceClickListener(bleDevice ->                   //条目单击捕获
        {
            if (!ClickUtils.isFastClick())
                return;
            mCurrentBleDevice = bleDevice;
            bleDeviceClick();
        });
        //适配RecycleView
        mRvclView.setLayoutManager(new MyGridLayoutManager(mContext,2));
        mRvclView.setNestedScrollingEnabled(true);
        mRvclView.setAdapter(mDeviceAdapter);
    }

    /**
     * 建立蓝牙连接
     */
    private void bleDeviceClick() {
        // Returns doing nothing before any item has been tapped.
        if (mCurrentBleDevice == null) return;
        String sn = mCurrentBleDevice.getSn();
        Log.d(TAG, "onConnect: sn=:" + sn);
        // The second test only excludes 3 itself, so states up to 3 pass and 4 or more are refused
        // with a notice.
        if (mCurrentBleDevice.getState() > 2 && mCurrentBleDevice.getState() != 3) {
            ToastUtils.show(R.string.device_check_status);
            return;
        }
        // The serial must also be in localDevicesMap, which means a device whose advertised name
        // equals that serial turned up in the scan.
        if (!localDevicesMap.containsKey(sn)) {
            ToastUtils.show(R.string.can_not_find_device);
            return;
        }
        // The state from the tapped item is copied onto the scanned device; the picture URL, name
        // and file name come from the server entry for the same serial.
        int mState = mCurrentBleDevice.getState();
        BleDevice bleDevice = localDevicesMap.get(sn);
        ShopDevInfoDto shopDevInfoDto = promoteDevicesMap.get(sn);
        String imgUrl = shopDevInfoDto.getSpic();
        String sname = shopDevInfoDto.getDmname();
        // Uses the same last-segment rule as the stored file path, so only the text after the
        // final slash is passed on.
        final String imgName = shopDevInfoDto.getSpic().split("/")[shopDevInfoDto.getSpic().split("/").length - 1];

        bleDevice.setState(mState);
        currentClickSn = sn;
        // An unconnected device first stops the running scan and then goes through connect; a
        // connected one opens DeviceActivity straight away with the same data.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().cancelScan();
            connect(bleDevice, imgUrl, sname, imgName);
        } else {
            DeviceActivity.start(BleScanActivity.this, "", bleDevice, imgUrl, sname, imgName);
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 111 (turning Bluetooth on) reruns startTask and returns. Result code 22 with
        // RESULT_OK removes the last opened serial from the scan map, so that device cannot be
        // opened again until a later scan finds it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            startTask();
            return;
        }
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            // The settings screen answers RESULT_CANCELED however it is left: only GPS counts.
            if (checkGPSIsOpen()) {
                startTask();
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            localDevicesMap.remove(currentClickSn);
            mDeviceAdapter.notifyDataSetChanged();
        }

    }

    private void getPromoteDataList()                            //拉取设备号线程，
    {
        // Runs only on the worker thread started by startTask, so every view change goes through
        // runOnUiThread. With no network it resets the spinner and button and stops.
        if (!NetworkUtil.isConnected(mContext)) {
            runOnUiThread(() -> {
                img_loading.clearAnimation();
                btFind.setEnabled(true);
                ToastUtils.show(getResources().getString(R.string.network_error));
            });
            return;
        }
        // The list and map are shown and read on the main thread, so they are emptied there too.
        runOnUiThread(() -> {
            promoteDevicesMap.clear();
            mDeviceAdapter.clearAll();
            mDeviceAdapter.notifyDataSetChanged();
        });

        Log.d(TAG, "getPromoteDataList() called");
        // Before any fix, this replaces the location client (the old one, still without a fix, is
        // released) and returns. onLocationChanged then fetches the list and starts the scan.
        if (gpsinfo == null) {
            mLocationClient.onDestroy();
            initLocation();
            mLocationClient.startLocation();
            Log.d(TAG, "startLocation() called");
            return;
        }
        // Once a fix is stored, every later run reuses it and skips location entirely.
        Log.d(TAG, "getStoreDevices() called");
        getStoreDevices(gpsinfo);
    }


    //扫描设备
    private void startScan() {
        // Like getPromoteDataList, it refuses to scan without network and resets the spinner and
        // button; otherwise it scans with the rule set in initView(Bundle).
        if (!NetworkUtil.isConnected(mContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img_loading.clearAnimation();
                    btFind.setEnabled(true);
                    ToastUtils.show(getResources().getString(R.string.network_error));
                }
            });

            return;
        }
        Log.d(TAG, "startScan() called");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                BleScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_uname == null) {//处于回收状态了
                            return;
                        }
                        // The log views are written only while the panel is visible, so a normal
                        // scan leaves these strings untouched.
                        if (rlLog.isShown()) {
                            log = "连接成功\n";
                            log2 = "扫描结果\n";
                            log3 = "收到设备数据\n";
                            log4 = "拉取配置完成\n";
                            tvLog.setText(log);
                            tvLog2.setText(log2);
                            tvLog3.setText(log3);
                            tvLog4.setText(log4);
                        }
                        Log.d(TAG, "onScanStarted() called with: success = [" + success + "]");
                    }
                });

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                BleScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_uname == null) {//处于回收状态了
                            return;
                        }
                        Log.d(TAG, "onScanning: " + bleDevice.getMac());
                        if (rlLog.isShown()) {
                            // Each hit adds a "name: mac" line to the scan log and turns it red.
                            log2 += bleDevice.getName() + ": " + bleDevice.getMac() + "\n";
                            tvLog2.setTextColor(Color.parseColor("#ff0000"));
                            tvLog2.setText(log2);
                        }
                    }
                });

                // The key is the advertised name, not the MAC, and bleDeviceClick looks serials up
                // here, so a listed device can be opened only if its advertised name equals its
                // serial from the server. A second device with the same name replaces the first.
                localDevicesMap.put(bleDevice.getName(), bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d(TAG, "onScanFinished() called with: scanResultList = [" + scanResultList + "]");
                // Stops the spinner and re-enables the button. With no hits the adapter is left as
                // it is; otherwise it gets the hit map to update device states, and pictures are
                // shown.
                if (img_loading != null) {
                    img_loading.clearAnimation();
                    btFind.setEnabled(true);
                    if (localDevicesMap.size() == 0) {
                        return;
                    }
                    BleScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDeviceAdapter.updateDevicesState(localDevicesMap);
                            mDeviceAdapter.setShowImage(true);
                            mDeviceAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * The URL, name and file name are only passed on to DeviceActivity and to the disconnect
     * messages.
     */
    private void connect(final BleDevice bleDevice, String url, String sname, String imgName) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The progress dialog opens when an attempt starts; the fail, success and
                // disconnect callbacks all dismiss it.
                progressDialog.show();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (img_loading == null) {
                    return;
                }
                // A failure also makes the loading image invisible, not just still.
                img_loading.clearAnimation();
                img_loading.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                Log.d(TAG, "onConnectFail: " + exception.toString());
                ToastUtils.show(getString(R.string.connect_fail));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                // After DeviceActivity opens, the device is added to the adapter's connected set,
                // which the Connected tab lists.
                DeviceActivity.start(BleScanActivity.this, "", bleDevice, url, sname, imgName);
                if (mDeviceAdapter != null) {
                    mDeviceAdapter.addConnectedDevices(bleDevice);
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                // The message ending depends on whether the disconnect was active, and observers
                // registered with ObserverManager are told about the device.
                if (isActiveDisConnected)
                    ToastUtils.show(sname + "\n" + bleDevice.getName() + getString(R.string.ble_disconnected));
                else
                    ToastUtils.show(sname + "\n" + bleDevice.getName() + getString(R.string.disconnected));
                ObserverManager.getInstance().notifyObserver(bleDevice);
            }
        });
    }

    /**
     * 修改页面显示
     */
    private void setTextViewSelected(TextView view) {
        // All three tabs get the unselected color first, so exactly one ends up highlighted.
        tvActiveDevices.setTextColor(Color.parseColor("#ff687b9f"));
        tvAllDevices.setTextColor(Color.parseColor("#ff687b9f"));
        tvConnectedDevices.setTextColor(Color.parseColor("#ff687b9f"));
        view.setTextColor(Color.parseColor("#ff3083e8"));
    }

    /*设置自动隐藏状态栏*/////
    private void setTitleToCollapsingToolbarLayout() {
        // The state field never leaves COLLAPSED, so every offset change takes the first branch.
        // The toolbar switches to the gradient once the header has scrolled up four fifths of its
        // height: with a 500 px header the limit is -400, so an offset of -450 switches and -300
        // stays transparent. The work is posted to the bar's message queue.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private AppBarStateChangeListener.State state = AppBarStateChangeListener.State.COLLAPSED;

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                if( appBarLayout!=null && mHeadlayout != null) {
                    appBarLayout.post(() -> {
                        try {
                            if (state == AppBarStateChangeListener.State.COLLAPSED) {
                                if (verticalOffset <= -mHeadlayout.getHeight() * 4 / 5) {
                                    mToolbar.setTitle(R.string.title_home);
                                    mToolbar.setBackground(getResources().getDrawable(R.drawable.collaps_gradient));
                                    mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));      // 设置收缩之前在Toolbar布局上字体的颜色
                                    mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.nav_text_color));    // 设置收缩后Toolbar上字体的颜色
                                    mToolbar.setVisibility(View.VISIBLE);
                                } else {
                                    mToolbar.setTitle(R.string.title_home);
                                    mToolbar.setBackgroundColor(getResources().getColor(R.color.translat));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fast repeat taps fall through to the default handling; the settings item opens
        // SettingActivity with "" and 0.
        if (!ClickUtils.isFastClick())
            return super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_settings) {
            SettingActivity.start(BleScanActivity.this,"",0);
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////权限动态检测/////////////////////////////////////////////////////////////////////////

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void read_write_storage() {
        // Once storage is granted, Android 7.1 and older call access_location directly without a
        // location permission check; newer versions request location through the dispatcher first.
        Log.d(TAG, "read_write_storage() called");

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            access_location();
        } else {
            BleScanActivityPermissionsDispatcher.access_locationWithCheck(this);
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void read_write_storage_denied() {
        // Refusing storage closes the screen.
        Log.d(TAG, "read_write_storage_denied() called");
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void read_write_storage_neverask() {
        // Both buttons close the activity; the positive one opens this app's settings page first.
        Log.d(TAG, "read_write_storage_neverask() called");
        new AlertDialog.Builder(BleScanActivity.this)
                .setPositiveButton(R.string.gotosetting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(BleScanActivity.this);
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).setCancelable(false)
                .setMessage(R.string.rw_msg)
                .show();
    }

    /**
     * Once location is granted, Android 6.0 and later still need the GPS provider on; the dialog
     * either closes the screen or opens location settings, whose result comes back under
     * REQUEST_CODE_OPEN_GPS.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void access_location() {
        Log.d(TAG, "access_location() called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
            new AlertDialog.Builder(BleScanActivity.this)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel,
                            (dialog, which) -> finish())
                    .setPositiveButton(R.string.setting,
                            (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                dismiss();
                            })
                    .setCancelable(false)
                    .show();
        } else {
            startTask();
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void access_location_denied() {
        // Refusing location closes the screen.
        Log.d(TAG, "access_location_denied() called");
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void access_location_nevask() {
        // Same as the storage dialog, but with the location message.
        Log.d(TAG, "access_location_nevask() called");
        new AlertDialog.Builder(BleScanActivity.this)
                .setPositiveButton(R.string.gotosetting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(BleScanActivity.this);
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).setCancelable(false)
                .setMessage(R.string.loc_msg)
                .show();
    }

    /**
     * 跳到设置界面
     *
     * @param context
     */
    private void getAppDetailSettingIntent(Context context) {
        // Opens this app's details page in system settings as a new task: on API 9 and newer
        // through the standard action with a package URI, and on API 8 or older through the
        // settings app's own details screen.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands each result to the dispatcher, which calls the granted, denied or never-ask method
        // that matches it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BleScanActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 判断定位是否开启
     *
     * @return true：已打开 false：未打开
     */
    public static final boolean isGpsEnable(Context context) {
        // Counts location as on when either the GPS or the network provider is enabled, whereas
        // checkGPSIsOpen looks at GPS only.
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 判断GPS定位是否开启
     *
     * @return
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 删除指定目录及其内容
     *
     * @param dir
     * @return
     */
    public static boolean deleteDir(File dir) {
        // Deletes depth first, children before their directory. The first child that fails stops
        // the walk and returns false, leaving the rest in place. An unreadable listing also gives
        // false, a plain file is simply deleted, and a path that does not exist gets false from
        // delete.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null)
                return false;
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * 管理员模式进入
     */
    private void continuousClick(RelativeLayout rlLog) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        //在DURATION时间内连续点击满次数则显示日志
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Five taps within DURATION open the panel: with taps at 0, 200, 400, 600 and 800 ms,
            // mHits[0] is 0 and the limit is 800 - 1000 = -200, so the test holds. The array is
            // then zeroed, so counting starts over.
            mHits = new long[COUNTS];//重新初始化
            rlLog.setVisibility(View.VISIBLE);
            ToastUtils.show("开启日志成功！");
        } else {
            // Any tap that does not complete a burst hides the panel, so a single tap closes an
            // open log.
            rlLog.setVisibility(View.GONE);
        }
    }

    /**
     * Tap times, oldest first. Its length of 5 sets how many taps are needed, and the reset above
     * uses COUNTS, which keeps the same count only while the two match.
     */
    private long[] mHits = new long[5];
    /**
     * The window, in SystemClock.uptimeMillis milliseconds, that the oldest and newest tap must
     * both fall within.
     */
    private long DURATION = 1000;
    private int COUNTS = 5;

}
