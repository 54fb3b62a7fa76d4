package com.normevik.client.framework.ble.callback;

import com.normevik.client.framework.ble.exception.BleException;

/**
 * Read events, delivered on the main thread.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
