package com.normevik.client.framework.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;

/**
 * Connection events of one device, delivered on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    /**
     * Called when the connection could not be made, after the reconnect attempts are used up.
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * Called once the services are discovered.
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * isActiveDisConnected is true when the app called BleManager.disconnect.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
