package com.normevik.client.framework.ble.exception;

/**
 * Why a BLE operation failed.
 */
public class BleException {

    public static final int ERROR_TIMEOUT = 100;
    public static final int ERROR_GATT = 101;
    public static final int ERROR_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
