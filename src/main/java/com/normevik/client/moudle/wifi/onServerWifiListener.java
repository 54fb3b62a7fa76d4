/*
 * Server-side counterpart of onClientWifiListener, with the same connecting, connected and
 * disconnected stages.
 */
package com.normevik.client.moudle.wifi;

import android.net.wifi.WifiInfo;

import com.normevik.client.framework.bean.POWifiMsg;

public interface onServerWifiListener {
    //连接中
    void onServerConnecting();

    //连接成功
    void onServerConnected(WifiInfo info, POWifiMsg wifiMsg);

    //断开连接
    void onServerDisConnect();


}
