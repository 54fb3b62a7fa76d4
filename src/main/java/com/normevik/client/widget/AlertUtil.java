/*
 * Builds and shows UIAlertView dialogs in one shared style. Most show overloads only fill in
 * defaults, 0 for resource ids and "" for strings, and forward to one of four core show methods.
 * Each core method gets a fresh styled dialog from getAlertView, sets only the parts that were
 * given, shows it and returns it so the caller can keep a handle. LoginAlert and
 * showEditTextAlertView build two fixed dialogs on top of this.
 */
package com.normevik.client.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.normevik.client.R;

public class AlertUtil {
    public static UIAlertView show(Context context, int messageId, int yesBtnTextId) {
        // Passing 0 for the title and for the negative button leaves only a message and one
        // confirm button, with no listener.
        return show(context, 0, messageId, 0, yesBtnTextId, null);
    }

    public static UIAlertView show(Context context, String message, String yesBtnText,
                                               final DialogInterface.OnClickListener onClickListener, boolean delay) {
        // Goes to the core overload that takes the delay flag, with the title and the negative
        // button left empty.
        return show(context, "", message, "", yesBtnText, onClickListener, delay);
    }

    public static UIAlertView show(Context context, int messageId, int yesBtnTextId,
                                               final DialogInterface.OnClickListener onClickListener) {
        return show(context, 0, messageId, 0, yesBtnTextId, onClickListener);
    }

    /**
     * Six arguments with a null listener select the string core without a delay flag.
     */
    public static UIAlertView show(Context context, String message, String yesBtnText) {
        return show(context, "", message, "", yesBtnText, null);
    }

    public static UIAlertView show(Context context, String title, String message, String yesBtnText) {
        return show(context, title, message, "", yesBtnText, null);
    }

    /**
     * 带监听
     *
     * @param context
     * @param message
     * @param yesBtnText
     * @param onClickListener
     * @return
     */
    public static UIAlertView show(Context context, String message, String yesBtnText, final DialogInterface.OnClickListener onClickListener) {
        return show(context, "", message, "", yesBtnText, onClickListener);
    }

    /**
     * 只有确认按钮，不带监听
     *
     * @param context
     * @param titleId
     * @param messageId
     * @param yesBtnTextId
     * @return
     */
    public static UIAlertView show(Context context, int titleId, int messageId, int yesBtnTextId) {
        // With no listener, a click on the single button runs no caller code.
        return show(context, titleId, messageId, 0, yesBtnTextId, null);
    }

    /**
     * 带监听
     *
     * @param context
     * @param messageId
     * @param noBtnTextId
     * @param yesBtnTextId
     * @param onClickListener
     * @return
     */
    public static UIAlertView show(Context context, int messageId, int noBtnTextId,
                                   int yesBtnTextId, final DialogInterface.OnClickListener onClickListener) {
        // Title 0 leaves the dialog untitled; message, negative and positive texts come from
        // resource ids.
        return show(context, 0, messageId, noBtnTextId, yesBtnTextId, onClickListener);
    }

    public static UIAlertView show(Context context, String message, String noBtnText,
                                               String yesBtnText, final DialogInterface.OnClickListener onClickListener) {
        return show(context, "", message, noBtnText, yesBtnText, onClickListener);
    }

    public static UIAlertView showTitleMessageOne(Context context, String title, String message,
                                                  String yesBtnText, final DialogInterface.OnClickListener onClickListener) {
        // Same as the four-string show but with a listener, giving a titled dialog with one
        // confirm button.
        return show(context, title, message, "", yesBtnText, onClickListener);

    }

    /**
     * 公共方法
     *
     * @param context
     * @param titleId
     * @param messageId
     * @param noBtnTextId
     * @param yesBtnTextId
     * @param onClickListener
     */
    public static UIAlertView show(Context context, int titleId, int messageId, int noBtnTextId,
                                   int yesBtnTextId, final DialogInterface.OnClickListener onClickListener) {
        // Every call creates a new dialog, so repeated calls stack separate dialogs rather than
        // reusing one.
        UIAlertView dialog = getAlertView(context);

        // 0 is the marker for an absent part, which works because Android never assigns resource
        // id 0.
        if (titleId != 0) {
            dialog.setTitle(titleId);
        }
        if (messageId != 0) {
            dialog.setMessage(messageId);
        }
        if (noBtnTextId != 0) {
            // The same listener is attached to both buttons, so one callback serves either click.
            dialog.setNegativeButton(noBtnTextId, onClickListener);
        }
        if (yesBtnTextId != 0) {
            dialog.setPositiveButton(yesBtnTextId, onClickListener);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 公共方法
     *
     * @param context         上下文
     * @param title           标题
     * @param message         信息
     * @param noBtnText       取消按钮文字
     * @param yesBtnText      确认按钮文字
     * @param onClickListener 监听
     */
    public static UIAlertView show(Context context, String title, String message, String noBtnText,
                                   String yesBtnText, final DialogInterface.OnClickListener onClickListener, boolean delay) {
        UIAlertView dialog = getAlertView(context);

        // TextUtils.isEmpty treats null and "" alike, so callers may pass either to leave a part
        // out.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(noBtnText)) {
            dialog.setNegativeButton(noBtnText, onClickListener);
        }
        if (!TextUtils.isEmpty(yesBtnText)) {
            // Only the positive button receives the delay flag; the negative button is set as in
            // the plain string overload.
            dialog.setPositiveButton(yesBtnText, onClickListener, delay);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 公共方法
     *
     * @param context         上下文
     * @param title           标题
     * @param message         信息
     * @param noBtnText       取消按钮文字
     * @param yesBtnText      确认按钮文字
     * @param onClickListener 监听
     */
    public static UIAlertView show(Context context, String title, String message, String noBtnText,
                                   String yesBtnText, final DialogInterface.OnClickListener onClickListener) {
        UIAlertView dialog = getAlertView(context);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(noBtnText)) {
            dialog.setNegativeButton(noBtnText, onClickListener);
        }
        if (!TextUtils.isEmpty(yesBtnText)) {
            dialog.setPositiveButton(yesBtnText, onClickListener);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows a caller-supplied view in place of a text message.
     */
    public static UIAlertView show(Context context, String title, View view,
                                   String noBtnText, String yesBtnText, final DialogInterface.OnClickListener onClickListener) {
        UIAlertView dialog = getAlertView(context);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        // Unlike the title and buttons, the view is set without any emptiness check.
        dialog.setView(view);

        if (!TextUtils.isEmpty(noBtnText)) {
            dialog.setNegativeButton(noBtnText, onClickListener);
        }
        if (!TextUtils.isEmpty(yesBtnText)) {
            dialog.setPositiveButton(yesBtnText, onClickListener);
        }
        dialog.show();
        return dialog;
    }


    /**
     * Applies the shared look: sizes are in dip (18 for the title, 17 for buttons and message) and
     * all three button kinds share one color resource. Callers that need a different look can
     * change the returned dialog before showing it.
     */
    public static UIAlertView getAlertView(Context context) {
        UIAlertView dialog = new UIAlertView(context);
        dialog.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        dialog.setButtonTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        dialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_DIP,17);


        dialog.setTitleTextColor(Color.parseColor("#444444"));
        dialog.setMessageTextColor(Color.parseColor("#666666"));

        // The neutral button color is set here even though no show overload adds a neutral button.
        dialog.setNeutralButtonTextColor(context.getResources().getColor(R.color.color_00A274));

        dialog.setNegativeButtonTextColor(context.getResources().getColor(R.color.color_00A274));

        dialog.setPositiveButtonTextColor(context.getResources().getColor(R.color.color_00A274));

        return dialog;
    }


    public static void LoginAlert(Context context) {

        // Matches the message/noBtnText/yesBtnText overload with an empty message, so the first
        // label becomes the negative button and the second the positive one.
        AlertUtil.show(context,
                "",
                "去登录",
                "先看看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }




    public static void showEditTextAlertView(Context context){
        // Created directly rather than through getAlertView, so none of the shared sizes or colors
        // are applied here.
        UIAlertView dialog = new UIAlertView(context);
        RadiusEditText editText = new RadiusEditText(context);

        // The delegate setters return the delegate, which lets the corner radius, colors and
        // stroke be set in one chain.
        editText.getDelegate()
                .setTextColor(Color.GRAY)
                .setRadius(6)
                .setBackgroundColor(Color.WHITE)
                .setStrokeColor(Color.GRAY)
                .setStrokeWidth(1);

        // Height and side padding go through TitleBarView.dip2px, while the text size is given in
        // dip through TypedValue.
        editText.setMinHeight(TitleBarView.dip2px(40));

        editText.setGravity(Gravity.CENTER_VERTICAL);

        editText.setPadding(TitleBarView.dip2px(12), 0, TitleBarView.dip2px(12), 0);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        editText.setHint("请输入内容");


        // The setters return the dialog, so title, buttons, content view and show() are chained in
        // one statement.
        dialog.setTitle("Alert添加输入框示例")
                // 该示例只是演示作用，实际需要使用者从 EditText 提取输入内容加以运用，注意隐藏键盘
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read and trimmed only when the confirm button is clicked, so
                        // it reflects what was typed by then.
                        String text = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setView(editText)
                .show();
         // Focus is requested after show(), once the field has been placed in the dialog.
         editText.requestFocus();
    }
}
