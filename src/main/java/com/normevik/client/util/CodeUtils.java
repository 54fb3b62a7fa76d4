package com.normevik.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws text into a captcha-sized bitmap, shown in place of the captcha until one arrives.
 */
public class CodeUtils {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static CodeUtils instance;

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * A 200x80 white bitmap with the text centred in grey.
     */
    public Bitmap createBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, WIDTH / 2f, (HEIGHT - paint.ascent() - paint.descent()) / 2f, paint);
        return bitmap;
    }
}
