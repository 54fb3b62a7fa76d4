// Stand-in for com.allen.library.CircleImageView (not served by any registry): a plain ImageView,
// not cut to a circle.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
