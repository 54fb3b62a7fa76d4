/*
 * Intro screen that finds a banner and a skip label in its layout and makes the status bar
 * see-through on supported API levels. In initDatas it hands the banner its list of page views.
 */
package com.normevik.client.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.normevik.client.R;
import com.normevik.client.framework.base.baseactivity.BaseActivty;

import java.util.ArrayList;

public class GuideActivity extends BaseActivty {

    private static final String TAG = "GuideActivity";
    private BGABanner mGuideBanner;
    private TextView tv_guide_skip;
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mGuideBanner =  findViewById(R.id.banner_guide_background);
        tv_guide_skip = findViewById(R.id.tv_guide_skip);
        setWindow();
    }

    /**
     * On API 23 and later the layout extends under a transparent status bar with dark icons. The
     * translucent flag is cleared before setStatusBarColor, because that color is ignored while
     * the flag is set. From API 19 to 22 only the translucent flag is applied, and below 19
     * nothing changes.
     */
    private void setWindow() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initDatas() {
        // setData gives the banner the views in this list as its pages, in list order.
        ArrayList<View> data = new ArrayList<>();


        mGuideBanner.setData(data);

    }

    @Override
    public void loadData() {

    }

}
