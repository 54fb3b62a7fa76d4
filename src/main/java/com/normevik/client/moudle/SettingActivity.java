package com.normevik.client.moudle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;
import com.normevik.client.framework.http.update.AppUpdateUtil;
import com.normevik.client.moudle.login.LoginActivity;
import com.normevik.client.netty.update.NettyUpdateUtil;
import com.normevik.client.util.SPHelper;

/**
 * Settings: shows the app version, checks for an app update and logs out.
 */
public class SettingActivity extends BaseActivty {

    /**
     * Passes contextName and type as extras; this class does not read them back.
     */
    public static void start(Context context, String contextName, int type) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("contextName", contextName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.setting_version, NettyUpdateUtil.packageCode(this)));
        findViewById(R.id.tv_check_update).setOnClickListener(v -> AppUpdateUtil.checkAppUpdate(this));
        findViewById(R.id.tv_logout).setOnClickListener(v -> logout());
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void loadData() {
    }

    /**
     * Clears the saved login flag and leaves only the login screen, as an expired login does.
     */
    private void logout() {
        SPHelper.getInstence(this).setIsLogin(false);
        Intent intent = new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
