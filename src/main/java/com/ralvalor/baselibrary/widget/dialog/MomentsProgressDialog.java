/*
 * Shows a progress dialog with a message and cancel settings, reusing one ProgressDialog across
 * show calls until dismiss drops it.
 */
package com.ralvalor.baselibrary.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载等待Dialog
 */
public class MomentsProgressDialog {
    private ProgressDialog dialog;

    /**
     * 显示可取消的加载Dialog
     */
    public void show(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
        show(context, msg, true, true, cancelListener);
    }

    /**
     * @param cancelTouch 点击边缘取消
     * @param cancelable  是否可点击返回键取消
     */
    public void show(Context context, String msg, boolean cancelTouch, boolean cancelable,
                     DialogInterface.OnCancelListener cancelListener) {
        // Created with the first context passed; later calls reuse it and ignore their own context
        // until dismiss clears the field.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(cancelTouch);
        dialog.setCancelable(cancelable);
        // Each show replaces the listener. Cancelling closes the dialog but leaves the field set.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
