/*
 * Callback through which an Observable reports the BleDevice that has disconnected.
 */
package com.normevik.client.moudle.blesample.comm;

import com.normevik.client.framework.ble.data.BleDevice;

public interface Observer {
    /**
     * 设备断开连接时回调
     *
     * @param data 数据
     */
    void disConnected(BleDevice data);

}
