package com.normevik.client.framework.ble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned (or listed) device: the BluetoothDevice with its rssi and scan record, plus the app's
 * own fields from the server list (url, dName, sn, filePath, state, activite).
 */
public class BleDevice {

    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    private String url;
    private String dName;
    private String sn;
    private String filePath;
    private int state;
    private boolean activite;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    /**
     * Name and MAC together, e.g. "SD-0001" + "44:74:C1:01:51:F9".
     */
    public String getKey() {
        return getName() + getMac();
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isActivite() {
        return activite;
    }

    public void setActivite(boolean activite) {
        this.activite = activite;
    }
}
