package com.normevik.client.framework.ble.callback;

import com.normevik.client.framework.ble.exception.BleException;

/**
 * Notification events of one characteristic, delivered on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
