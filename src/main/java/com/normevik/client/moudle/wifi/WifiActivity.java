/*
 * Lets the user pick a nearby Wi-Fi network and pass its credentials to a Bluetooth LE device.
 * start() stores the device in a static field and launches the screen. onCreate binds the list,
 * registers a scan-results receiver and starts a scan. The receiver fills the shared list and
 * wires item taps to connectWifi, which asks for a password and writes the network details as JSON
 * over BLE. A confirmed write sets isWifiChange, which the home button turns into RESULT_OK for
 * the caller.
 */
package com.normevik.client.moudle.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.client.R;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.bean.POWifiMsg;
import com.normevik.client.framework.bean.PTOMsg;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleReadCallback;
import com.normevik.client.framework.ble.callback.BleWriteCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;
import com.normevik.client.util.ClickUtils;
import com.normevik.client.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WifiActivity extends BaseActivty{
    String TAG = WifiActivity.class.getSimpleName();
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points to this activity.
     */
    public static WifiActivity wifiInstance;

    private RecyclerView mRvWifi;

    private WifiAdapter wifiAdapter;
    /**
     * Shared with the adapter built in initInfo; WifiReceiver clears and refills it, then notifies
     * the adapter.
     */
    private List<ScanResult> wifiList = new ArrayList<>();

    private WifiManager wifiManager;
    private BFWifiManagers bfWifiManagers;

    private String pwd;
    /**
     * Security code chosen from the tapped network's capabilities: 1 for WEP, 2 for WPA, 0
     * otherwise.
     */
    private int wifiType;

    LinearLayout llPb;
    private POWifiMsg mfinalWifiInfo;
    /**
     * Set after a successful write and read when the home button is pressed to decide the activity
     * result.
     */
    boolean isWifiChange = false;

    /**
     * The device must be passed here because connectWifi and checkConnection read it from the
     * static field; the caller's onActivityResult receives request code 13.
     */
    public static void start(Activity activity,BleDevice mBleDevice) {
        WifiActivity.mBleDevice = mBleDevice;
        activity.startActivityForResult(new Intent(activity, WifiActivity.class),13);
    }

    private String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE
        };

    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiInstance = this;

        // initView must run first, because initInfo uses the RecyclerView it finds and the
        // registered receiver hides llPb.
        initView();
        initInfo();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_base);
        toolbar.setTitle("Wifi");
        setSupportActionBar(toolbar);
      

        mRvWifi = findViewById(R.id.rv_wifi);
      
        llPb = findViewById(R.id.ll_state);
        Intent mIntent = getIntent();

    }

    /**
     * 初始化数据
     */
    private void initInfo(){
        wifiAdapter = new WifiAdapter(this, wifiList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvWifi.setLayoutManager(manager);
        mRvWifi.setAdapter(wifiAdapter);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnable = wifiManager.isWifiEnabled();

        // Scanning needs Wi-Fi on, so it is switched on before startScan.
        if (!isWifiEnable){
            wifiManager.setWifiEnabled(true);
        }

        receiverWifi = new WifiReceiver();
        // Registered before startScan so the results broadcast is not missed; onDestroy
        // unregisters it.
        registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The loading view stays up until the receiver's delayed dismiss call.
        showLoading(getString(R.string.scan_wifi));
        wifiManager.startScan();

    }

    private WifiReceiver receiverWifi;

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Each broadcast rebuilds the list from scratch, so results from an earlier scan
                // do not pile up.
                wifiList.clear();
                List<ScanResult> list = wifiManager.getScanResults();
                List<String> ssidList = new ArrayList<>();
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ScanResult s = list.get(i);
                        // Keeps the first result per SSID that has a BSSID: with two access points
                        // both named Home, only the first is listed. A result with an empty BSSID
                        // is skipped without recording its SSID, so a later entry with that name
                        // can still be kept.
                        if (!ssidList.contains(s.SSID)) {
                            if (!TextUtils.isEmpty(s.BSSID)) {
                                ssidList.add(s.SSID);
                                wifiList.add(s);
                            }
                        }
                    }
                }

                wifiAdapter.notifyDataSetChanged();
                llPb.setVisibility(View.GONE);
                // The listener is set again on each broadcast; a tap passes the ScanResult of that
                // row to connectWifi.
                wifiAdapter.onItemClickListeners((view, position, scanResult) -> {
                    connectWifi(scanResult);
                });


                // Closes the loading dialog one second after the list is shown.
                llPb.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);

            }
        }

    }


    /**
     * Set only through start(); being static, it is shared by every instance of this activity.
     */
    private static BleDevice mBleDevice;
    /**
     * Shows a dialog with the network name and a password field. On Connect it checks the
     * password, builds the message and writes it to the device's notify characteristic.
     */
    private void connectWifi(ScanResult scanResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(scanResult.SSID).setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_wifi, null);
        builder.setView(view);
        EditText etDialog = view.findViewById(R.id.et_dialog);

        builder.setPositiveButton(getString(R.string.connect), (dialog, which) -> {
            pwd = etDialog.getText().toString();
            // A password shorter than 8 characters gets a toast, and nothing is sent.
            if (pwd != null && (pwd.length() >= 8)) {

                // WEP is tested first. Any capabilities string containing WPA, such as one listing
                // WPA2-PSK, gives 2, and an open network gives 0.
                if (scanResult.capabilities.contains("WEP")) {
                    wifiType = 1;
                } else if (scanResult.capabilities.contains("WPA")) {
                    wifiType = 2;
                } else {
                    wifiType = 0;
                }

                POWifiMsg wifiInfo = new POWifiMsg();
                wifiInfo.setPwd(pwd);
                wifiInfo.setWifiType(wifiType);
                wifiInfo.setBSSID(scanResult.BSSID);
                wifiInfo.setSSID(scanResult.SSID);

                String key = "0x05"; //指令key
                String jsonWifiInfo = new Gson().toJson(wifiInfo);
                // The payload is the literal text 0x05 followed directly by the JSON; getBytes
                // below encodes it with the platform default charset.
                String value = key + jsonWifiInfo;

                // Checks the link by MAC address first, then again through checkConnection by
                // device; either failure closes the screen without writing.
                if (mBleDevice == null || !BleManager.getInstance().isConnected(mBleDevice.getMac())) {
                    finish();
                    ToastUtils.show(WifiActivity.this, R.string.disconnected);
                    return;
                }

                if (!checkConnection()) return;

                // Writes to UUID_CHAR_READ_NOTIFY within UUID_SERVICE, and onWriteSuccess reports
                // current and total for the write.
                BleManager.getInstance().write(
                        mBleDevice,
                        Constants.UUID_SERVICE.toString(),
                        Constants.UUID_CHAR_READ_NOTIFY.toString(),
                        value.getBytes(),
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e(TAG, "onWriteSuccess -----" + new String(justWrite));

                                // The success toast and isWifiChange are applied only when
                                // ClickUtils.isFastClick(3000) returns false.
                                boolean isFastClick = ClickUtils.isFastClick(3000);

                                if (!isFastClick) {

                                    llPb.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show(WifiActivity.this, R.string.send_success);
                                            /**
                                             * Wifi发生了变化
                                             */
                                            isWifiChange = true;
                                        }
                                    },1000);

                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // A failure is only logged; isWifiChange stays unchanged, so this
                                // write alone yields no RESULT_OK.
                                Log.e(TAG, "BleException -----" + exception.getDescription());
                            }
                        });
            } else {
                ToastUtils.show(WifiActivity.this, R.string.wifi_digits_8);
            }
        }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        }).create().show();
    }


    /**
     * 读取数据
     */
    private void read() {
        if (!checkConnection()) return;
        BleManager.getInstance().read(
                mBleDevice,
                Constants.UUID_SERVICE.toString(),
                Constants.UUID_CHAR_READ.toString(),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        Log.e(TAG, "onReadSuccess = " + new String(data));

                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Log.e(TAG, "onReadFailure() called with: exception = [" + exception + "]");
                    }
                });
    }

    /**
     * Returns false and closes the activity with a toast when no device is stored or BleManager
     * reports it disconnected; callers stop on false.
     */
    private boolean checkConnection() {

        if (mBleDevice == null || !BleManager.getInstance().isConnected(mBleDevice)) {
            ToastUtils.show(WifiActivity.this, R.string.ble_disconnected);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Without a successful write the result is left at its default, RESULT_CANCELED.
                if (isWifiChange){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.action_wifi_ok:
                File file = new File("/storage/sdcard0/01.mp4");
                byte[] bytes = null;
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(Environment.getExternalStorageDirectory().getPath()+"/01.mp4");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte [] buf = new byte[1024];
                    int len = 0;
                    while (( len = fin.read(buf))!= -1){
                        out.write(buf,0,len);
                    }
                    out.close();
                    fin.close();
                    bytes = out.toByteArray();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("devuser","" + (bytes == null ? 0 : bytes.length));
                if (mfinalWifiInfo != null){
                    Log.e(TAG, mfinalWifiInfo.getSSID() +"-----" + mfinalWifiInfo.getBSSID());

                    POWifiMsg wifiInfo = new POWifiMsg();
                    wifiInfo.setPwd(mfinalWifiInfo.getPwd());
                    wifiInfo.setSSID(mfinalWifiInfo.getSSID());
                    wifiInfo.setBSSID(mfinalWifiInfo.getBSSID());
                    wifiInfo.setWifiType(mfinalWifiInfo.getWifiType());

                    //转json
                    PTOMsg po  = new PTOMsg();
                    po.setData(new Gson().toJson(wifiInfo));
                    po.setType(0);
                    po.setMsg("wifi信息");
                }else{
                    ToastUtils.show("请连接Wifi");
                }

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compared with this so that a newer instance which has already replaced the handle is not
        // cleared.
        if (wifiInstance == this) wifiInstance = null;
        if (receiverWifi != null) {
            unregisterReceiver(receiverWifi);
        }
        // Its state receiver is released only when the manager exists.
        if (bfWifiManagers!=null){
            bfWifiManagers.unregisterStateReceiver();
        }
    }

    /**
     * The BaseActivty hooks are left empty; setup runs in onCreate through initView and initInfo
     * instead.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_wifi;
    }

}
