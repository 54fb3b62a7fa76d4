/*
 * Defines an activity that shows the activity_test layout. It is launched through start, which
 * puts an int under the "type" key. Its lifecycle hooks and click handler are empty.
 */
package com.normevik.client.moudle.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;

/**
 * 功能描述:测试用
 */
public class testActivity extends BaseActivty {
    private static final int MSG_SET_ALIAS = 1001;

    //跳转
    public static void start(Context context, int type) {
        Intent intent=new Intent(context, testActivity.class);
        intent.putExtra("type", type);
        // The context may be a non-activity context. In that case Android requires
        // FLAG_ACTIVITY_NEW_TASK, and this intent does not set it.
        context.startActivity(intent);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initDatas() {
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
       // Only delegates to the superclass and does not call setIntent, so getIntent() still
       // returns the intent that first launched the activity.
       super.onNewIntent(intent);
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {

        }
    }
}
