package com.normevik.client.util;

import android.content.Context;

/**
 * The name the scan and device screens use for NetUtils.isNetworkAvailable.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }
}
