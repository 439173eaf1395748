/*
 * Keeps at most one progress dialog across the app through a single eager instance. Opening a new
 * one first dismisses the old one, and the field is cleared after every dismiss, so repeated
 * dismiss calls are harmless.
 */
package com.drarovik.main.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框，同一时刻只有一个
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    private ProgressDialog dialog;

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(Context context, String message) {
        // Closing the previous dialog first keeps only one on screen.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable: back and outside taps cannot close it, so it stays until dismiss is
        // called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showLoading(Context context, String message) {
        show(context, message);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The exception is logged and the field is still cleared below.
                LogUtil.error("关闭对话框异常:" + e.getMessage(), e);
            }
        }
        dialog = null;
    }

    public void dismissLoading() {
        dismiss();
    }
}
