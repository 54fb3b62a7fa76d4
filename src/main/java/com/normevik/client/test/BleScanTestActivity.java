/*
 * A test screen that scans for BLE devices advertising one service UUID and lists every scan
 * report with name, MAC and signal strength. onCreate wires the list view to an adapter over
 * devicesList, then initBle configures the shared BleManager and starts scanning. Scan callbacks
 * change the list and post an adapter refresh to the UI thread. When a pass finishes, a new one
 * starts while the activity is alive; if Bluetooth is off, the system enable request is shown and
 * scanning resumes in onActivityResult.
 */
package com.normevik.client.test;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.client.R;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleScanCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BleScanTestActivity extends AppCompatActivity {

    private static final String TAG = "BleScanTestActivity";
    /**
     * Backing list for MyAdapter, cleared at the start of each scan pass and appended to for each
     * report.
     */
    private ArrayList<BleDevice> devicesList = new ArrayList<BleDevice>();
    private HashMap<String, BleDevice> devicesMap = new HashMap<String, BleDevice>();
    private ListView lv_devices;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        lv_devices = (ListView) findViewById(R.id.lv_devices);
        mAdapter = new MyAdapter();
        lv_devices.setAdapter(mAdapter);

        // mAdapter is assigned before scanning starts, so refreshes posted by scan callbacks
        // always find it set.
        initBle();

    }

    /**
     * 初始化BLE并开始扫描
     */
    private void initBle() {
        BleManager.getInstance().init(getApplication());
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{Constants.UUID_SERVICE})      // 只扫描指定的服务的设备
                .setDeviceMac("")                  // 只扫描指定mac的设备
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);
        startScan();
    }

    private void startScan() {
        // With Bluetooth off, only the enable request is shown; the scan starts when it is granted.
        if (!BleManager.getInstance().isBlueEnable()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 111);
            return;
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            public void onScanStarted(boolean success) {
                // Clearing here empties the screen at the start of every pass, including each
                // restart from onScanFinished.
                devicesList.clear();
                if (lv_devices != null) {
                    // View.post queues the refresh on the UI thread, where the list view reads the
                    // adapter.
                    lv_devices.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            public void onScanning(BleDevice result) {
                Log.d(TAG, "onScanning: " + result.getDevice().getName() + " = " + result.getMac());
                String key = result.getMac();
                // Every report is appended, so a device reported more than once gets one row per
                // report until the next pass clears the list.
                devicesList.add(result);

                if (lv_devices != null) {
                    lv_devices.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> bleDeviceList) {
                // Restarting on finish keeps scanning while the screen lives. Each new pass clears
                // the list, and if Bluetooth was turned off it asks to enable it again.
                if (!isDestroyed()) startScan();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code startScan used for the enable request; if the user declines,
        // nothing starts a scan again while this screen stays open.
        if (requestCode == 111 && resultCode == RESULT_OK) startScan();//蓝牙已打开，开始扫描
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devicesList.size();
        }

        @Override
        public Object getItem(int position) {
            return devicesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified only by their position in devicesList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and keep their ViewHolder in the view tag, so recycled
            // rows skip the findViewById lookup.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.test_scan_ble_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BleDevice bleDevice = devicesList.get(position);
            holder.tv_ble_info.setText(bleDevice.getName() + " " + bleDevice.getMac()+" "+ bleDevice.getRssi());

            return convertView;
        }
        class ViewHolder {
            TextView tv_ble_info;

            public ViewHolder(View view) {
                tv_ble_info = view.findViewById(R.id.tv_ble_info);
            }
        }
    }
}
