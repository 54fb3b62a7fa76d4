/*
 * A PopupWindow that runs an optional caller-set callback each time it is dismissed; the other
 * members only pass through to PopupWindow.
 */
package com.normevik.client.widget;

import android.view.View;
import android.widget.PopupWindow;

public class MyPopWindow extends PopupWindow {

    public MyPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Stays null until setPopDismiss is called.
     */
    PopDismiss popDismiss;

    /**
     * 被关闭的时候的操作
     */
    @Override
    public void dismiss() {
        // The window is closed first and the callback runs afterwards, only if one has been set.
        super.dismiss();
        if (popDismiss != null)
            popDismiss.dismiss();
    }



    public void setPopDismiss(PopDismiss popDismiss){
        this.popDismiss = popDismiss;
    }

    public interface PopDismiss{

        void dismiss();

    }



}
