package com.normevik.client.framework.ble.scan;

import java.util.UUID;

/**
 * Which devices a scan keeps, and how they are connected.
 */
public class BleScanRuleConfig {

    private UUID[] serviceUuids;
    private String deviceMac;
    private boolean autoConnect;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    /**
     * An empty MAC keeps devices of any address.
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
