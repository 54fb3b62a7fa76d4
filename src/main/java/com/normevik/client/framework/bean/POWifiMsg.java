package com.normevik.client.framework.bean;

/**
 * Wi-Fi credentials sent to the display as Gson JSON; the field names are the keys, in this
 * order: {"pwd":..,"wifiType":..,"SSID":..,"BSSID":..}. wifiType: 0 open, 1 WEP, 2 WPA.
 */
public class POWifiMsg {
    private String pwd;
    private int wifiType;
    private String SSID;
    private String BSSID;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }
}
