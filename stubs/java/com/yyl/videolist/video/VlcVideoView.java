// Stand-in for com.yyl.videolist.video.VlcVideoView of the VLC-based video list library (not served):
// no decoding or rendering; it keeps the path and counts the play position on the Android clock.
package com.yyl.videolist.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yyl.videolist.listeners.UiControl;

public class VlcVideoView extends FrameLayout {
    private UiControl uiControl;
    private String path;
    private long startPos;
    private long startedAt = -1;

    public VlcVideoView(Context context) {
        super(context);
    }

    public VlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onAttached(UiControl uiControl) {
        this.uiControl = uiControl;
    }

    public void playVideo(String path, long posMs) {
        this.path = path;
        this.startPos = posMs;
        this.startedAt = SystemClock.uptimeMillis();
    }

    public long getPlayTime() {
        return startedAt < 0 ? startPos : startPos + SystemClock.uptimeMillis() - startedAt;
    }

    /** The end of the video: the player stops and tells its UiControl. */
    public void onCompletion() {
        startPos = getPlayTime();
        startedAt = -1;
        if (uiControl != null) {
            uiControl.onBack();
        }
    }

    public boolean onBackPressed(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
