/*
 * An ExpandableListView that measures itself to its full content height.
 */
package com.drarovik.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that measures all its rows, for use inside a scrolling parent.
 */
public class NonExpandableListView extends ExpandableListView {

    public NonExpandableListView(Context context) {
        super(context);
    }

    public NonExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low 30 bits; Integer.MAX_VALUE >> 2 fits there, and
        // with AT_MOST the list is measured to the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
