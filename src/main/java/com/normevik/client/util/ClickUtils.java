package com.normevik.client.util;

import android.os.SystemClock;

/**
 * Click throttles. The two forms answer opposite questions: isFastClick() says whether a click may
 * go ahead, isFastClick(ms) says whether a call came too soon after the previous one.
 */
public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /** 0 until the first allowed click. */
    private static long lastClickTime;
    /** 0 until the first isFastClick(ms) call. */
    private static long lastCallTime;

    /**
     * True when the click may go ahead: the first one, or more than 500 ms after the last allowed
     * one. A refused click does not restart the interval.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * True when this call comes within ms of the previous call of this form.
     */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastCallTime != 0 && now - lastCallTime < ms;
        lastCallTime = now;
        return fast;
    }
}
