/*
 * Lists the screens found by a Bluetooth scan in a two-column grid and opens a device page for the
 * one the user taps. initView configures the shared BleManager and the adapter. The find button
 * runs startTask, which first asks for Bluetooth to be turned on if needed, then startScan feeds
 * each device found into DeviceOffAdapter. A tap goes through bleDeviceClick to connect, which
 * opens DeviceActivityOffline on success and tells ObserverManager's observers about disconnects.
 * The three tabs only change which of the adapter's lists is shown.
 */
package com.normevik.client.moudle;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.normevik.client.moudle.blesample.adapter.DeviceOffAdapter;
import com.normevik.client.moudle.blesample.comm.ObserverManager;
import com.normevik.client.util.ClickUtils;
import com.normevik.client.util.ToastUtils;
import com.normevik.client.widget.MyGridLayoutManager;

import java.util.List;
import java.util.UUID;

/**
 * Offline device list: scans for the screens over Bluetooth without the server or location, lists
 * every screen found and opens DeviceActivityOffline on a tapped one once it is connected.
 */
public class BleScanActivityOffline extends BaseActivty {
    final private static String TAG = "BleScanActivityOffline";
    /**
     * Request code of the enable-Bluetooth prompt; onActivityResult matches it to resume
     * startTask.
     */
    private static final int REQUEST_CODE_OPEN_BT = 111;
    /**
     * Shown from onStartConnect and dismissed on failure, success or disconnect; it is not
     * cancelable, so back does not close it while a connect is running.
     */
    private ProgressDialog progressDialog;
    private DeviceOffAdapter mDeviceAdapter;
    /**
     * Spins img_loading while a scan runs and is cleared in onScanFinished.
     */
    private Animation operatingAnim;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.toolbar_base)
    Toolbar mToolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.head_layout)
    RelativeLayout mHeadlayout;
    @BindView(R.id.tv_all_devices)
    TextView tvAllDevices;
    @BindView(R.id.tv_connect_devices)
    TextView tvConnectedDevices;
    @BindView(R.id.tv_active_devices)
    TextView tvActiveDevices;
    @BindView(R.id.img_loading)
    ImageView img_loading;
    @BindView(R.id.rv_ble)
    RecyclerView mRvclView;
    @BindView(R.id.head_layout_collaps)
    RelativeLayout mHeadCollaps;

    /**
     * 启动当前Activty
     */
    public static void start(Context context, String contextName) {
        Intent intent = new Intent(context, BleScanActivityOffline.class);
        intent.putExtra("contextName", contextName);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main_ble;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The toolbar has to be the action bar before getSupportActionBar is called, or that call
        // returns null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);     //去掉默认标题
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A linear interpolator keeps the spin at a constant speed, with no easing at the start or
        // end of each turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.bt_connecting));
        progressDialog.setCancelable(false);
        // The adapter holds every device list (all, active and connected), and the tab handlers
        // switch between them.
        mDeviceAdapter = new DeviceOffAdapter(this);
        mDeviceAdapter.setOnDeviceClickListener(bleDevice -> {
            // Rapid repeat taps are ignored, so a second connect cannot start while the first runs.
            if (!ClickUtils.isFastClick())
                return;
            bleDeviceClick(bleDevice);
        });
        // Two devices per row.
        mRvclView.setLayoutManager(new MyGridLayoutManager(mContext, 2));
        mRvclView.setNestedScrollingEnabled(true);
        mRvclView.setAdapter(mDeviceAdapter);

        //蓝牙扫描配置: only devices advertising Constants.UUID_SERVICE are kept by the scan.
        BleManager.getInstance().init(getApplication());
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{Constants.UUID_SERVICE})
                .setDeviceMac("")
                .setAutoConnect(false)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // These settings live on the BleManager singleton, so they apply to every later connect,
        // including the one in connect(): 3 reconnect attempts 1500 apart, and timeouts of 5000
        // for connecting and for each operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 1500)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void loadData() {
    }

    @OnClick({R.id.tv_all_devices, R.id.tv_active_devices, R.id.tv_connect_devices, R.id.bt_find})
    public void onViewClicked(View v) {
        // The three tabs only recolour themselves and change the adapter's view; only bt_find
        // starts a scan, and repeat taps on it are throttled.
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
                startTask();
                break;
        }
    }

    /**
     * With Bluetooth off, asks to turn it on; the scan starts when the user agrees.
     */
    private void startTask() {
        if (!BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_OPEN_BT);
            return;
        }
        // Each new scan switches back to the All tab, so devices as they are found show up
        // whatever filter was chosen.
        setTextViewSelected(tvAllDevices);
        img_loading.startAnimation(operatingAnim);
        startScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user refuses or the result belongs to another request, nothing happens and no
        // scan starts.
        if (requestCode == REQUEST_CODE_OPEN_BT && resultCode == RESULT_OK) {
            startTask();
        }
    }

    //扫描设备: found devices are added to the list; rows of earlier scans stay (one per device).
    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d(TAG, "onScanStarted() called with: success = [" + success + "]");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // The whole grid is redrawn for every device reported.
                mDeviceAdapter.addDevice(bleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // img_loading is null once views are unbound.
                if (img_loading != null) {
                    img_loading.clearAnimation();
                }
            }
        });
    }

    /**
     * Opens the device page, connecting first when the device is not connected yet. The advertised
     * name is the device's serial number.
     */
    private void bleDeviceClick(BleDevice bleDevice) {
        // A device that is already connected opens at once. Any other device is connected first,
        // and its page is opened later from onConnectSuccess.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().cancelScan();
            connect(bleDevice);
        } else {
            DeviceActivityOffline.start(BleScanActivityOffline.this, bleDevice.getName(), bleDevice);
        }
    }

    private void connect(final BleDevice bleDevice) {
        // onStartConnect shows the dialog; onConnectFail or onConnectSuccess ends that attempt,
        // and onDisConnected can follow at any time after a success.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                progressDialog.show();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // If the views are already unbound, the dialog and toast are skipped.
                if (img_loading == null) {
                    return;
                }
                progressDialog.dismiss();
                Log.d(TAG, "onConnectFail: " + exception.toString());
                ToastUtils.show(getString(R.string.connect_fail));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                progressDialog.dismiss();
                // The device page is opened before the adapter records the device as connected, so
                // the Connected tab lists it when the user comes back.
                DeviceActivityOffline.start(BleScanActivityOffline.this, bleDevice.getName(), bleDevice);
                mDeviceAdapter.addConnectedDevices(bleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Dismissed here too, in case the link drops while the dialog is still up.
                progressDialog.dismiss();
                // isActiveDisConnected chooses between the two messages; both start with the
                // device name.
                if (isActiveDisConnected)
                    ToastUtils.show(bleDevice.getName() + getString(R.string.ble_disconnected));
                else
                    ToastUtils.show(bleDevice.getName() + getString(R.string.disconnected));
                // Open device pages learn of the disconnect through this call.
                ObserverManager.getInstance().notifyObserver(bleDevice);
            }
        });
    }

    /**
     * 修改页面显示
     */
    private void setTextViewSelected(TextView view) {
        // All three tabs are reset to the unselected colour before the chosen one is marked. The
        // view passed in is always one of these three, so reversing the order would undo the
        // highlight.
        tvActiveDevices.setTextColor(Color.parseColor("#ff687b9f"));
        tvAllDevices.setTextColor(Color.parseColor("#ff687b9f"));
        tvConnectedDevices.setTextColor(Color.parseColor("#ff687b9f"));
        view.setTextColor(Color.parseColor("#ff3083e8"));
    }
}
