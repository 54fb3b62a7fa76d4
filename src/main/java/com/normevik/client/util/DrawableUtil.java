/*
 * Sets a Drawable's bounds from the origin, using its intrinsic size for any negative width or
 * height.
 */
package com.normevik.client.util;

import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * 设置Drawable宽高
     *
     * @param drawable
     * @param width
     * @param height
     */
    public static void setDrawableWidthHeight(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return;
        }
        try {
            // Zero is kept as zero; only a negative value, such as width -1, falls back to the
            // intrinsic size. Any exception is swallowed.
            drawable.setBounds(0, 0, width < 0 ? drawable.getIntrinsicWidth() : width, height < 0 ? drawable.getIntrinsicHeight() : height);
        } catch (Exception e) {

        }

    }
}
