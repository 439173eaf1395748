// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (pull-to-refresh, not served): a frame
// around the content; a downward pull while the content is at its top calls the refresh listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // The flag is only stored and never read, because this stub has no pull-up loading, unlike
        // SmartRefreshLayout, which loads more on a pull up when this is enabled.
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This only clears the flag, with no header to close as the library does, so the next pull
        // can refresh again.
        refreshing = false;
        return this;
    }

    private boolean contentAtTop() {
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    private boolean pulledDown(MotionEvent ev) {
        return ev.getY() - downY > touchSlop && contentAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && pulledDown(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!refreshing && pulledDown(ev)) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
