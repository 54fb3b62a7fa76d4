package com.normevik.client.framework.ble.callback;

import com.normevik.client.framework.ble.exception.BleException;

/**
 * Write events, delivered on the main thread.
 */
public abstract class BleWriteCallback {

    /**
     * Called for each packet written; current counts from 1 up to total.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
