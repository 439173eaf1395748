/*
 * A RelativeLayout that can be given an explicit pixel width and height.
 */
package com.drarovik.main.view.Vlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The frame around the lesson player; setSize gives it a width and height.
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        // Existing params are reused so that a parent-specific type, such as one with margins,
        // keeps its other values.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Before the view has params, a plain ViewGroup.LayoutParams is created.
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        // Setting the params again is what triggers a new layout with the new size.
        setLayoutParams(params);
    }
}
