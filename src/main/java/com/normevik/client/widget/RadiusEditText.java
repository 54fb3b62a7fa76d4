/*
 * EditText whose rounded, stroked background is built by its inner Delegate. Delegate keeps one
 * GradientDrawable and reinstalls it as the background after every change, so the setters can be
 * called in any order.
 */
package com.normevik.client.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText styled through getDelegate(): a rounded background with a stroke.
 */
public class RadiusEditText extends AppCompatEditText {
    private final Delegate delegate = new Delegate();

    public RadiusEditText(Context context) {
        super(context);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * Fluent setters; each one takes effect at once. Radius and stroke width are in pixels.
     */
    public class Delegate {
        /**
         * The single drawable every setter changes, created once for each view.
         */
        private final GradientDrawable background = new GradientDrawable();
        /**
         * Stroke width and colour are remembered because setStroke needs both. Changing either one
         * calls setStroke again with the other's last value, which starts at 0.
         */
        private int strokeWidth;
        private int strokeColor;

        public Delegate setTextColor(int color) {
            RadiusEditText.this.setTextColor(color);
            return this;
        }

        public Delegate setRadius(float radius) {
            background.setCornerRadius(radius);
            return apply();
        }

        public Delegate setBackgroundColor(int color) {
            background.setColor(color);
            return apply();
        }

        public Delegate setStrokeColor(int color) {
            strokeColor = color;
            // With the width still at 0, the colour is stored but no stroke is drawn until
            // setStrokeWidth is called.
            background.setStroke(strokeWidth, strokeColor);
            return apply();
        }

        public Delegate setStrokeWidth(int width) {
            strokeWidth = width;
            background.setStroke(strokeWidth, strokeColor);
            return apply();
        }

        private Delegate apply() {
            // Calls the outer view's setBackground so that every change shows at once.
            setBackground(background);
            return this;
        }
    }
}
