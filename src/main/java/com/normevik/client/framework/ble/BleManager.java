/*
 * Singleton entry point to Bluetooth LE. init supplies the Application, initScanRule the filter,
 * and the chained setters set the retry and timeout values that each BleConnection reads from this
 * object. scan filters advertisements by the rule's service UUIDs and MAC until cancelScan or the
 * ten-second timeout. connect keeps one BleConnection per MAC in connections, and notify, write
 * and read forward to the device's connected one. Public calls move to the main thread through
 * runOnMain, so the scan state is only touched from that thread.
 */
package com.normevik.client.framework.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.normevik.client.framework.ble.callback.BleGattCallback;
import com.normevik.client.framework.ble.callback.BleNotifyCallback;
import com.normevik.client.framework.ble.callback.BleReadCallback;
import com.normevik.client.framework.ble.callback.BleScanCallback;
import com.normevik.client.framework.ble.callback.BleWriteCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;
import com.normevik.client.framework.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans for the screens over Bluetooth LE, connects to them (one GATT connection per MAC) and runs
 * notify, write and read on those connections. Every callback is delivered on the main thread.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    /** How long a scan runs before onScanFinished. */
    private static final long SCAN_TIME = 10000;

    private static final BleManager INSTANCE = new BleManager();

    /**
     * Main-thread handler for the scan timeout and for the tasks runOnMain posts.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by MAC; concurrent because isConnected reads it from any thread while the main thread
     * changes it. An entry lives from connect until its final failure, a drop or disconnect.
     */
    final Map<String, BleConnection> connections = new ConcurrentHashMap<>();
    /**
     * Set by init. adapter() and connectGatt need it, so init must come before scan, isBlueEnable
     * or connect.
     */
    Application context;
    /**
     * scan and matchesRule need a rule; connect works without one and then connects without
     * autoConnect.
     */
    BleScanRuleConfig scanRule;
    /**
     * No retries and a 0 ms interval until setReConnectCount is called; the timeouts default to 10
     * s per connect attempt and 5 s per operation.
     */
    int reConnectCount;
    long reConnectInterval;
    long connectOverTime = 10000;
    int operateTimeout = 5000;
    private boolean logEnabled;

    /**
     * Non-null while a scan runs; scan refuses to start and onResult drops results otherwise.
     */
    private BleScanCallback scanCallback;
    private BluetoothLeScanner scanner;
    private ScanCallback leScanCallback;
    private List<BleDevice> scanResults;
    /**
     * A fixed Runnable, so cancelScan can remove the pending timeout.
     */
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /**
     * A failed or timed-out connect is tried again count more times, intervalMs apart.
     */
    public BleManager setReConnectCount(int count, long intervalMs) {
        reConnectCount = count;
        reConnectInterval = intervalMs;
        return this;
    }

    /**
     * Time allowed for one connect attempt, up to the discovered services.
     */
    public BleManager setConnectOverTime(long ms) {
        connectOverTime = ms;
        return this;
    }

    /**
     * Time allowed for a notify, a write packet or a read before its failure callback.
     */
    public BleManager setOperateTimeout(int ms) {
        operateTimeout = ms;
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans for SCAN_TIME. A result counts when it advertises one of the rule's service UUIDs
     * and matches the rule's MAC (empty = any). onScanStarted(false) when Bluetooth is off or a
     * scan is already running.
     */
    public void scan(final BleScanCallback callback) {
        runOnMain(() -> {
            // Checked on the main thread, so two scan calls cannot both pass the scanCallback
            // check.
            if (scanCallback != null || !isBlueEnable()) {
                callback.onScanStarted(false);
                return;
            }
            // One filter per service UUID; the platform passes a result that matches any of them,
            // and onResult still checks the MAC and UUIDs itself.
            List<ScanFilter> filters = new ArrayList<>();
            for (UUID uuid : scanRule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
            scanCallback = callback;
            scanResults = new ArrayList<>();
            scanner = adapter().getBluetoothLeScanner();
            leScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    runOnMain(() -> onResult(result));
                }
            };
            log("scan started");
            callback.onScanStarted(true);
            scanner.startScan(filters, new ScanSettings.Builder().build(), leScanCallback);
            // After SCAN_TIME the same cancelScan as a manual stop ends the scan.
            handler.postDelayed(scanTimeout, SCAN_TIME);
        });
    }

    private void onResult(ScanResult result) {
        BleScanCallback callback = scanCallback;
        ScanRecord record = result.getScanRecord();
        // A result queued before cancelScan ran finds scanCallback null and is dropped, as is one
        // without a scan record.
        if (callback == null || record == null || !matchesRule(record.getServiceUuids(), result.getDevice().getAddress())) {
            return;
        }
        BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi(), record.getBytes());
        // onLeScan fires for every matching advertisement, but onScanning and the result list take
        // each MAC once. Example: a screen advertising five times gives five onLeScan calls, one
        // onScanning and one list entry.
        callback.onLeScan(bleDevice);
        for (BleDevice found : scanResults) {
            if (found.getMac().equals(bleDevice.getMac())) return;
        }
        scanResults.add(bleDevice);
        callback.onScanning(bleDevice);
    }

    private boolean matchesRule(List<ParcelUuid> advertised, String mac) {
        String ruleMac = scanRule.getDeviceMac();
        // An empty or null rule MAC accepts any device; otherwise the address must match ignoring
        // case, so aa:bb:cc:dd:ee:ff matches AA:BB:CC:DD:EE:FF. A record with no service UUIDs
        // never matches.
        if (advertised == null || !(TextUtils.isEmpty(ruleMac) || ruleMac.equalsIgnoreCase(mac))) {
            return false;
        }
        for (UUID uuid : scanRule.getServiceUuids()) {
            if (advertised.contains(new ParcelUuid(uuid))) return true;
        }
        return false;
    }

    /**
     * Stops the running scan and delivers onScanFinished with the devices found.
     */
    public void cancelScan() {
        runOnMain(() -> {
            // Does nothing when no scan runs, so a timeout and a manual cancel together report
            // onScanFinished once.
            if (scanCallback == null) return;
            handler.removeCallbacks(scanTimeout);
            if (isBlueEnable()) scanner.stopScan(leScanCallback);
            BleScanCallback callback = scanCallback;
            // Cleared even when stopScan was skipped, so the next scan can start.
            scanCallback = null;
            log("scan finished, " + scanResults.size() + " devices");
            // Hands over the list itself; the next scan allocates a new one.
            callback.onScanFinished(scanResults);
        });
    }

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        runOnMain(() -> {
            BleConnection connection = new BleConnection(this, bleDevice, callback);
            // A new connect for a MAC replaces the old connection and closes it silently: no
            // callback fires for it, and its queued events are dropped.
            BleConnection old = connections.put(bleDevice.getMac(), connection);
            if (old != null) old.close();
            log("connect " + bleDevice.getMac());
            callback.onStartConnect();
            connection.connect();
        });
    }

    public boolean isConnected(BleDevice bleDevice) {
        return isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        BleConnection connection = connections.get(mac);
        return connection != null && connection.connected;
    }

    /**
     * Closes the connection; onDisConnected(true, ...) follows if it was connected.
     */
    public void disconnect(BleDevice bleDevice) {
        runOnMain(() -> {
            // Removed from the map before disconnect, so isConnected already returns false when
            // onDisConnected runs.
            BleConnection connection = connections.remove(bleDevice.getMac());
            if (connection != null) connection.disconnect();
        });
    }

    /**
     * Subscribes to notifyUuid; with useCharacteristicDescriptor the CCCD is written too and
     * onNotifySuccess follows that write.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid,
                       boolean useCharacteristicDescriptor, BleNotifyCallback callback) {
        runOnMain(() -> {
            // Only a connection whose services are discovered qualifies; while connecting, the
            // call fails with "device not connected".
            BleConnection connection = connected(bleDevice);
            if (connection == null) callback.onNotifyFailure(notConnected());
            else connection.notify(serviceUuid, notifyUuid, useCharacteristicDescriptor, callback);
        });
    }

    public void stopNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid) {
        runOnMain(() -> {
            BleConnection connection = connected(bleDevice);
            if (connection != null) connection.stopNotify(serviceUuid, notifyUuid);
        });
    }

    public void removeNotifyCallback(BleDevice bleDevice, String notifyUuid) {
        runOnMain(() -> {
            // Unlike the other operations, this takes the connection in any state; with no entry
            // for the MAC it does nothing.
            BleConnection connection = connections.get(bleDevice.getMac());
            if (connection != null) connection.notifyCallbacks.remove(UUID.fromString(notifyUuid));
        });
    }

    /**
     * Writes data in packets of at most 20 bytes, each after the previous one is acknowledged.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data,
                      BleWriteCallback callback) {
        runOnMain(() -> {
            BleConnection connection = connected(bleDevice);
            if (connection == null) callback.onWriteFailure(notConnected());
            else connection.write(serviceUuid, writeUuid, data, callback);
        });
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid, BleReadCallback callback) {
        runOnMain(() -> {
            BleConnection connection = connected(bleDevice);
            if (connection == null) callback.onReadFailure(notConnected());
            else connection.read(serviceUuid, readUuid, callback);
        });
    }

    private BleConnection connected(BleDevice bleDevice) {
        BleConnection connection = connections.get(bleDevice.getMac());
        // Null both for an unknown MAC and for one that is still connecting.
        return connection != null && connection.connected ? connection : null;
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_OTHER, "device not connected");
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Runs r now when on the main thread, else posts it there.
     */
    void runOnMain(Runnable r) {
        // On the main thread r runs before this returns, so callbacks can fire inside the public
        // call; from any other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    void log(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }
}
