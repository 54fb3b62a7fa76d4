package com.normevik.client.moudle.wifi;

/**
 * Wi-Fi state manager whose client and server callbacks are onClientWifiListener and
 * onServerWifiListener. It registers no receiver yet, so there is nothing to unregister.
 */
public class BFWifiManagers {

    public void unregisterStateReceiver() {
    }
}
