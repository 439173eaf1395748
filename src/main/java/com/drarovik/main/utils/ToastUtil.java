/*
 * Shows short toasts through the application context and puts focus plus the keyboard on a view.
 */
package com.drarovik.main.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drarovik.main.app.App;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void show(String msg) {
        // Uses the application context, so no activity is needed; it must be called on a thread
        // with a Looper, such as the main thread.
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 让输入框获得焦点并弹出键盘 */
    public static void showFocus(View view) {
        view.setFocusable(true);
        // Focus in touch mode is needed for requestFocus to succeed when the user is touching the
        // screen.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
