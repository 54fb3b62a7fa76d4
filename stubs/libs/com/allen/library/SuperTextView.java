// Stand-in for com.allen.library.SuperTextView (not served by any registry): a plain TextView
// showing the android:text its layout gives it.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
