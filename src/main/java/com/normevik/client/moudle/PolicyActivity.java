/*
 * Static screen with a toolbar whose up arrow closes the page; the policy text itself comes from
 * the layout.
 */
package com.normevik.client.moudle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;

/**
 * Shows the privacy policy; the text is the policy_text string set in activity_policy.
 */
public class PolicyActivity extends BaseActivty {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PolicyActivity.class));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_policy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.label_policy);
        // The toolbar must be set as the action bar before getSupportActionBar() is used on the
        // next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the navigation arrow just finishes, going back to whatever screen opened this
        // one.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void loadData() {
    }
}
