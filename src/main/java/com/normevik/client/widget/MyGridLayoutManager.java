package com.normevik.client.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The device grid of the scan screen.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
