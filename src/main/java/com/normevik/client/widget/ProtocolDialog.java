package com.normevik.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.normevik.client.R;

/**
 * The consent dialog shown at first start. Its message, cancel and confirm texts report their
 * clicks to the listener given to addViewClickListener; only they close it, not back or an
 * outside touch. It is as wide as the screen allows, so the message and both buttons show.
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_protocol);
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addViewClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_msg).setOnClickListener(listener);
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
        findViewById(R.id.tv_confirm).setOnClickListener(listener);
    }
}
