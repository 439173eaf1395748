/*
 * A ViewPager whose height follows the page view registered for the current position. The caller
 * registers views with setObjectForPosition, then calls resetHeight on page change to request a
 * new layout.
 */
package com.drarovik.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that takes the height of the current page's view.
 */
public class MyViewPager extends ViewPager {
    /**
     * Holds strong references to each registered view until the same position is overwritten.
     */
    private final Map<Integer, View> views = new HashMap<>();
    /**
     * Starts at 0, so page 0's view sets the height before resetHeight is ever called.
     */
    private int current;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        views.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        // Only requests a new layout; the height itself is worked out in onMeasure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = views.get(current);
        if (view != null) {
            // Measuring with an UNSPECIFIED height gives the page its natural height, which then
            // becomes the pager's exact height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        // With no view registered for current, the parent's original height spec is used
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
