/*
 * Shows a Wi-Fi screen from activity_wifi_login with a titled toolbar set as the action bar; the
 * other BaseActivty hooks do nothing.
 */
package com.normevik.client.moudle.wifi;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;

public class WifiLoginActivity extends BaseActivty{
    private String TAG = "WifiActivity";
    public static WifiLoginActivity wifiInstance;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Looks up R.id.toolbar, not the toolbar_base id that WifiActivity uses.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Wifi");
        setSupportActionBar(toolbar);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_wifi_login;
    }

}
