package com.normevik.client.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TestApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.util.DtoUtils;
import com.normevik.client.util.ToastUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Activation: registers the device's serial number with the shop entered here on the server.
 * The caller gets RESULT_OK only after the server accepted the registration.
 */
public class ActiveDevActivity extends BaseActivty {
    private static final int REQUEST_CODE_ACTIVE = 14;
    static BleDevice bleDevice;
    private String devSN;

    EditText etShopId, etShopName, etCountry, etProvince, etCity, etCountryType, etAddress, etStoreId;

    /**
     * The device is handed over through a static field, like DeviceActivityOffline's; the serial
     * goes in the "contextName" extra.
     */
    public static void start(Activity mContext, String devSN, BleDevice bleDev) {
        bleDevice = bleDev;
        Intent starter = new Intent(mContext, ActiveDevActivity.class);
        starter.putExtra("contextName", devSN);
        mContext.startActivityForResult(starter, REQUEST_CODE_ACTIVE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_active_dev;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.label_activation);
        // The caller sets the device's display name just before starting this screen.
        toolbar.setSubtitle(bleDevice.getdName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        devSN = getIntent().getStringExtra("contextName");
        TextView tvSn = findViewById(R.id.tv_sn);
        tvSn.setText(getString(R.string.active_sn, devSN));
        etShopId = findViewById(R.id.et_shop_id);
        etShopName = findViewById(R.id.et_shop_name);
        etCountry = findViewById(R.id.et_country);
        etProvince = findViewById(R.id.et_province);
        etCity = findViewById(R.id.et_city);
        etCountryType = findViewById(R.id.et_country_type);
        etAddress = findViewById(R.id.et_address);
        etStoreId = findViewById(R.id.et_store_id);
        findViewById(R.id.bt_register).setOnClickListener(v -> register());
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void loadData() {
    }

    /**
     * A refused or failed registration shows a toast and keeps the screen open. testRegister does
     * not send the device type or function id.
     */
    private void register() {
        showLoading(getString(R.string.active_registering));
        RetrofitClient.getInstance().testRegister(devSN, "", text(etShopId), text(etCountry), text(etProvince),
                text(etCity), text(etShopName), text(etCountryType), text(etAddress), text(etStoreId), "",
                new TestApiObserver<ResponseBody>() {
                    @Override
                    public void onUpLoadSuccess(ResponseBody responseBody) {
                        dismiss();
                        // The answer is a ListDto whose "code" item is 1 when the device was
                        // registered; any other answer is a failure.
                        try {
                            Object dto = DtoUtils.genDtoByJson(responseBody.string());
                            if (dto instanceof ListDto && Integer.valueOf(1).equals(((ListDto) dto).getItem("code"))) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.show(R.string.operate_fail);
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        dismiss();
                        ToastUtils.show(R.string.operate_fail);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
