package com.normevik.client.widget;

import android.content.res.Resources;

/**
 * Only the title bar's dp-to-pixel helper is used in this app.
 */
public class TitleBarView {

    /**
     * dp to whole pixels, rounded, by the screen density of the system resources.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
