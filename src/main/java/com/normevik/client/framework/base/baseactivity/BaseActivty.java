package com.normevik.client.framework.base.baseactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.client.util.AppManager;
import com.normevik.client.util.NetUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen. onCreate sets the layout, binds the views, then calls initView(savedInstanceState),
 * initDatas() and loadData() in that order. The screen is on AppManager's stack from create to
 * destroy, and hears of network changes through onNetworkConnected / onNetworkDisConnected.
 */
public abstract class BaseActivty extends AppCompatActivity {

    /** This screen, set before initView. */
    protected Activity mContext;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetUtils.NetType type = NetUtils.getNetType(context);
            if (type == NetUtils.NetType.NONE) {
                onNetworkDisConnected();
            } else {
                onNetworkConnected(type);
            }
        }
    };

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initDatas();

    public abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mContext = this;
        unbinder = ButterKnife.bind(this);
        AppManager.getInstance().add(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initView(savedInstanceState);
        initDatas();
        loadData();
    }

    public void showLoading(String msg) {
        showLoading(true, msg);
    }

    /**
     * Shows a progress dialog with msg; one that already shows takes the new text.
     */
    public void showLoading(boolean cancelable, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Closes the loading dialog; does nothing when none shows, so also after onDestroy.
     */
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Called when a network is (again) connected. */
    protected void onNetworkConnected(NetUtils.NetType type) {
    }

    /** Called when no network is connected any more. */
    protected void onNetworkDisConnected() {
    }

    /**
     * Unbinds the views, so callbacks arriving later find the bound fields null.
     */
    @Override
    public void onDestroy() {
        dismiss();
        unregisterReceiver(netReceiver);
        unbinder.unbind();
        AppManager.getInstance().remove(this);
        super.onDestroy();
    }
}
