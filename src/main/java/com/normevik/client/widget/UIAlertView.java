/*
 * Wraps one AppCompat AlertDialog, created in the constructor. The text, view, button and cancel
 * setters pass straight through to it and return this for chaining, while text sizes and colours
 * are only recorded in fields. show() first shows the dialog, because its title, message and
 * button views can be found only after that. It then styles each of those views from the recorded
 * values and, when the positive button was set not to dismiss, puts its own click handler on that
 * button. Size and colour setters called after show() take effect only at a later show().
 */
package com.normevik.client.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A fluent wrapper around an AppCompat AlertDialog. Button listeners get the dialog and
 * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE. Text sizes and colours are applied in show().
 */
public class UIAlertView {
    /**
     * Used to resolve string resource ids in the int overloads through getText, which keeps any
     * styling in the resource text.
     */
    private final Context context;
    private final AlertDialog dialog;
    /**
     * Read only by show(). positiveDismiss defaults to true, so the dialog's own button handling
     * stays in place unless the three-argument setPositiveButton passed false.
     */
    private DialogInterface.OnClickListener positiveListener;
    private boolean positiveDismiss = true;
    /**
     * Units are the TypedValue complex units that TextView.setTextSize takes. A size left at its
     * default 0 means not set. The single button pair applies to all three buttons.
     */
    private int titleUnit, messageUnit, buttonUnit;
    private float titleSize, messageSize, buttonSize;
    /**
     * Boxed so that null can mean not set, since 0 is itself a valid colour int (fully
     * transparent).
     */
    private Integer titleColor, messageColor, neutralColor, negativeColor, positiveColor;

    public UIAlertView(Context context) {
        this.context = context;
        // create() builds the dialog without showing it, so every setter changes the same instance
        // that show() later displays.
        dialog = new AlertDialog.Builder(context).create();
    }

    public UIAlertView setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public UIAlertView setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public UIAlertView setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public UIAlertView setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public UIAlertView setView(View view) {
        dialog.setView(view);
        return this;
    }

    public UIAlertView setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public UIAlertView setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public UIAlertView setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public UIAlertView setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Defaults to dismissing, like an ordinary AlertDialog button.
        return setPositiveButton(text, listener, true);
    }

    /**
     * With isDismiss false the button only calls the listener and the dialog stays open.
     */
    public UIAlertView setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean isDismiss) {
        // The listener is also kept in positiveListener, because show() calls it directly when it
        // swaps in the non-dismissing handler.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        positiveListener = listener;
        positiveDismiss = isDismiss;
        return this;
    }

    public UIAlertView setTitleTextSize(int unit, float size) {
        titleUnit = unit;
        titleSize = size;
        return this;
    }

    public UIAlertView setMessageTextSize(int unit, float size) {
        messageUnit = unit;
        messageSize = size;
        return this;
    }

    public UIAlertView setButtonTextSize(int unit, float size) {
        buttonUnit = unit;
        buttonSize = size;
        return this;
    }

    public UIAlertView setTitleTextColor(int color) {
        titleColor = color;
        return this;
    }

    public UIAlertView setMessageTextColor(int color) {
        messageColor = color;
        return this;
    }

    public UIAlertView setNeutralButtonTextColor(int color) {
        neutralColor = color;
        return this;
    }

    public UIAlertView setNegativeButtonTextColor(int color) {
        negativeColor = color;
        return this;
    }

    public UIAlertView setPositiveButtonTextColor(int color) {
        positiveColor = color;
        return this;
    }

    public UIAlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public UIAlertView setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public UIAlertView setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        // These views are looked up after dialog.show() because they are found only once the
        // dialog has built its content. The title uses the AppCompat id and the message uses the
        // platform id.
        style(dialog.findViewById(androidx.appcompat.R.id.alertTitle), titleUnit, titleSize, titleColor);
        style(dialog.findViewById(android.R.id.message), messageUnit, messageSize, messageColor);
        // The three buttons share one size, but each button has its own colour.
        style(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), buttonUnit, buttonSize, neutralColor);
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), buttonUnit, buttonSize, negativeColor);
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), buttonUnit, buttonSize, positiveColor);
        if (!positiveDismiss) {
            // Replaces the dialog's own handler, which would close it after the listener.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** Size 0 and colour null leave the view's own. */
    private static void style(TextView view, int unit, float size, Integer color) {
        // The check is > 0 rather than != 0, so an unset size of 0 and any negative value both
        // keep the layout's size. For example, setButtonTextSize(COMPLEX_UNIT_SP, 16) applies 16
        // sp to every button.
        if (size > 0) {
            view.setTextSize(unit, size);
        }
        if (color != null) {
            view.setTextColor(color);
        }
    }
}
