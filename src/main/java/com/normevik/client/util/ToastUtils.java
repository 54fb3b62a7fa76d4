/*
 * Shows text in one shared Toast placed near the center of the screen. Each show method skips
 * empty text. On first use it creates the Toast from the context read when the class loads; after
 * that it only swaps the text and duration, so a new message replaces the one showing.
 * showLongToast uses the long duration, and the other methods use the short one.
 */
package com.normevik.client.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.normevik.client.ClientApplication;

/**
 * Toast统一管理类
 * 描述      ：Toast提示文本
 */
public class ToastUtils {
    private static Toast toast = null;
    /**
     * Read once, when the class loads, and never reassigned. If Utils.getContext returns null at
     * that time, the first show call throws.
     */
    private static Context mContext = Utils.getContext();

    public static void show(String content) {

        if (TextUtils.isEmpty(content)) return; //传入空字符串时不提示
        // One Toast is shared, so new text replaces the one on screen instead of queueing. Each
        // method sets its own duration, short or long, on it.
        if (toast == null) {

            if (mContext == null) {
                throw new NullPointerException("You have to call static method Utils.init() first in Applicaiton");
            }
            toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Re-applied on every call; the offsets shift the Toast by 20 on each axis from exact
        // center.
        toast.setGravity(Gravity.CENTER, 20, 20); //土司出现的位置
        toast.show();
    }

    public static void show(Activity context, int rs) {
        if (context != null) {
            // A null activity shows nothing. A missing resource id throws.
            show(context.getResources().getString(rs));
        }
    }

    public static void show(int rs) {
        // Uses the application's resources, so no activity is needed.
        String text = ClientApplication.getInstance().getResources().getString(rs);
        show(text);

    }


    public static void showNormal(String content) {

        if (TextUtils.isEmpty(content)) return; //传入空字符串时不提示
        AppManager.getInstance().currentActivity();
        if (toast == null) {

            if (mContext == null) {
                throw new NullPointerException("You have to call static method init() first in Applicaiton");
            }
            toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 20, 20); //土司出现的位置
        toast.show();
    }

    public  static void showLongToast(String content){
        if (TextUtils.isEmpty(content)) return; //传入空字符串时不提示
        if (toast == null) {

            if (mContext == null) {
                throw new NullPointerException("You have to call static method init() first in Applicaiton");
            }
            toast = Toast.makeText(mContext, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 20, 20); //土司出现的位置
        toast.show();
    }

}
