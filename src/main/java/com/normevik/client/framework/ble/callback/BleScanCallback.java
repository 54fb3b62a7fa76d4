package com.normevik.client.framework.ble.callback;

import com.normevik.client.framework.ble.data.BleDevice;

import java.util.List;

/**
 * Scan events, delivered on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Called once for each new device that matches the scan rule.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * Called with every device found, when the scan time is over or the scan is cancelled.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /**
     * Called for every matching advertisement, repeats included.
     */
    public void onLeScan(BleDevice bleDevice) {
    }
}
