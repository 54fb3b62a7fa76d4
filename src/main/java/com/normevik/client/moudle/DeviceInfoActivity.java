/*
 * Activity that shows the device layout, binds its widgets through the annotated fields, makes the
 * toolbar the action bar with a navigation button that finishes the activity, and routes taps on
 * six rows through onClicked. It fills the hooks getLayout, initView, initDatas and loadData that
 * it overrides from BaseActivty; the two data hooks are empty.
 */
package com.normevik.client.moudle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.ble.data.BleDevice;
import com.warkiz.widget.IndicatorSeekBar;

public class DeviceInfoActivity extends BaseActivty {
    @BindView(R.id.tv_device_name)
    TextView mDeiceName;
    @BindView(R.id.btn_edit)
    SuperButton mBtEdit;
    @BindView(R.id.tv_wifiname)
    TextView mWifiName;
    @BindView(R.id.img_wifi)
    ImageView mImgWif;
    @BindView(R.id.tv_blestatus)
    TextView mBleStatus;
    @BindView(R.id.img_ble)
    ImageView mImgBle;
    @BindView(R.id.tv_activite)
    TextView mActivitStatu;
    @BindView(R.id.img_activite)
    ImageView mImgActivit;
    @BindView(R.id.seek_voice)
    IndicatorSeekBar mSeekVoice;
    @BindView(R.id.seek_light)
    IndicatorSeekBar mSeekLight;
    @BindView(R.id.stv_ble)
    SuperTextView mStvBle;
    @BindView(R.id.stv_wifi)
    SuperTextView mStvWifi;
    @BindView(R.id.stv_reset)
    SuperTextView mStvReset;
    @BindView(R.id.stv_reboot)
    SuperTextView mStvReboot;
    @BindView(R.id.stv_app_update)
    SuperTextView mStvUpdate;
    @BindView(R.id.stv_ota)
    SuperTextView mStvOta;
    @BindView(R.id.stv_info)
    SuperTextView mStvInfo;
    BleDevice bleDevice;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Opens this screen from the given Context and passes contextName as an Intent extra under the
     * key "contextName".
     */
    public static void start(Context context, String contextName) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("contextName", contextName);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        // The layout must contain every id named in the BindView annotations, since a missing id
        // makes binding fail.
        return R.layout.activity_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Uses the bound toolbar, so binding must have run before initView.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void loadData() {

    }

    /**
     * The six ids here match the six click listeners in the binding class; btn_edit and stv_reset
     * are bound but not listed, so their taps never reach this method.
     */
    @OnClick({R.id.stv_ble, R.id.stv_wifi, R.id.stv_info, R.id.stv_ota, R.id.stv_reboot, R.id.stv_app_update})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.stv_ble:
                break;
            case R.id.stv_wifi:
                break;
            case R.id.stv_info:
                break;
            case R.id.stv_ota:
                break;
            case R.id.stv_reboot:
                break;
            case R.id.stv_app_update:
                break;

        }
    }
}
