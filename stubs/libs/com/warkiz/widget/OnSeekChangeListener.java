// Stand-in for com.warkiz.widget.OnSeekChangeListener (not served by any registry).
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** Every progress change, by touch or by code. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
