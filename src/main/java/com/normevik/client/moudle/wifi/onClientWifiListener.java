/*
 * Callback for the connecting, connected and disconnected stages of a client-side Wi-Fi link; the
 * connected call supplies WifiInfo and POWifiMsg.
 */
package com.normevik.client.moudle.wifi;

import android.net.wifi.WifiInfo;

import com.normevik.client.framework.bean.POWifiMsg;

public interface onClientWifiListener {
    //连接中
    void onClientConnecting();

    //连接成功
    void onClientConnected(WifiInfo info, POWifiMsg wifiMsg);

    //断开连接
    void onClientDisConnect();

}
