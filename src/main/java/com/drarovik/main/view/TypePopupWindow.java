/*
 * A PopupWindow that takes its content view and size in the constructor.
 */
package com.drarovik.main.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup that lists the test types.
 */
public class TypePopupWindow extends PopupWindow {

    public TypePopupWindow(View contentView, int width, int height) {
        // Passes the content view and size in pixels straight to PopupWindow, with no other
        // set-up.
        super(contentView, width, height);
    }
}
