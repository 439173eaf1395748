/*
 * Click listener that calls onSingleClick only for clicks spaced at least 500 ms apart.
 */
package com.drarovik.main.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within 500 ms of the last accepted one.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500L;
    /**
     * Starting at half of Long.MIN_VALUE keeps now - lastClickTime from overflowing, so the first
     * click always passes.
     */
    private long lastClickTime = Long.MIN_VALUE / 2;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000, 1300 and 1600 ms: 1000 passes, 1300 is dropped and leaves lastClickTime
        // at 1000, and 1600 passes.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
