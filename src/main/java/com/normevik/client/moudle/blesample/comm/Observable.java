/*
 * Contract for a subject that keeps Observer callbacks and pushes a changed BleDevice to each of
 * them.
 */
package com.normevik.client.moudle.blesample.comm;

import com.normevik.client.framework.ble.data.BleDevice;

public interface Observable {
    /**
     * 如果想要被观察，需要把回调接口添加到列表中
     *
     * @param observer 观察者回调接口
     */
    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    /**
     * 通知观察者，数据有更新
     */
    void notifyObserver(BleDevice bleDevice);

}
