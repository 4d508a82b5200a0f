/*
 * Shows an alert dialog built from a layout with a message and up to two buttons, keeping at most
 * one open: each show dismisses the previous dialog first. A null button text hides that button,
 * and a button with no listener dismisses the dialog. The two flags set touch-outside and back-key
 * cancelling.
 */
package com.ralvalor.baselibrary.widget.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;

/**
 * 单button和双button的提示Dialog
 */
public class MomentsAlertDialog {
    private AlertDialog dialog;

    /**
     * 单button对话框
     */
    public void show(Context context, String rightText, String msg, View.OnClickListener rightListener,
                     boolean cancelTouch, boolean cancelAble) {
        // The left text and listener are null, so the left button is hidden.
        show(context, null, rightText, msg, null, rightListener, cancelTouch, cancelAble);
    }

    /**
     * 双button对话框，leftText为null时不显示左边的button
     *
     * @param cancelTouch 点击边缘取消
     * @param cancelAble  是否可点击返回键取消
     */
    public void show(Context context, String leftText, String rightText, String msg,
                     View.OnClickListener leftListener, View.OnClickListener rightListener,
                     boolean cancelTouch, boolean cancelAble) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.moments_dialog_alert, null);
        ((TextView) view.findViewById(R.id.tv_alert_message)).setText(msg);
        initButton(view.findViewById(R.id.btn_alert_left), leftText, leftListener);
        initButton(view.findViewById(R.id.btn_alert_right), rightText, rightListener);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(cancelTouch);
        // Cancelable when either flag is set, since touch-outside cancelling needs it; the back
        // key is then blocked below when only cancelTouch holds.
        dialog.setCancelable(cancelTouch || cancelAble);
        // Returning true for back consumes the key so it never cancels; other keys return false
        // and are handled as usual.
        if (cancelTouch && !cancelAble) {
            // 点击边缘可取消，返回键不取消
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        dialog.show();
    }

    private void initButton(Button button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // The listener decides whether the dialog closes; without one the button closes it.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a second dismiss is a no-op.
            dialog = null;
        }
    }
}
