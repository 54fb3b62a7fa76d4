/*
 * Callback for a tapped Wi-Fi row, passing its view, position and ScanResult.
 */
package com.normevik.client.moudle.wifi;

import android.net.wifi.ScanResult;
import android.view.View;

public interface onItemClickListener {
    void onItemClick(View view, int position, ScanResult scanResult);
}
