/*
 * Reads the current Wi-Fi connection through a WifiManager, either passed in by the caller or
 * fetched from the given context. The info overloads return getConnectionInfo as is, and the BSSID
 * overloads return its getBSSID value.
 */
package com.normevik.client.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
    //获取Wifi的连接信息。
    public static WifiInfo getConnectWifiInfo(Context mContext){
        // The cast relies on Context.WIFI_SERVICE yielding a WifiManager.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            return connectionInfo;
    }

    public static WifiInfo getConnectWifiInfo(WifiManager wifiManager){
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo;
    }

    public  static String getConnectWifiBssid(Context mContext){
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // The BSSID may be null when no network is connected.
        return  connectionInfo.getBSSID();

    }



    public  static String getConnectWifiBssid(WifiManager wifiManager){
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return  connectionInfo.getBSSID();
    }


    public static Boolean isWifiEnable(WifiManager wifiManager){
        // Returns a boxed Boolean that is never null.
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        return  false;
    }
}
