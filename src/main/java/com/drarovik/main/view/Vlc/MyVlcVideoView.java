/*
 * Wraps the library's VLC video view for the lesson screens, adding a three-argument playVideo
 * that passes only the path and start position to the inherited call, and a way to resize the view
 * from code.
 */
package com.drarovik.main.view.Vlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.yyl.videolist.video.VlcVideoView;

/**
 * The lesson player: the library's video view with a settable size.
 */
public class MyVlcVideoView extends VlcVideoView {

    public MyVlcVideoView(Context context) {
        super(context);
    }

    public MyVlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo(String path, long posMs, boolean isLocal) {
        playVideo(path, posMs);
    }

    /**
     * Takes effect only once the view has layout params, that is after it sits in a parent; before
     * that the call does nothing.
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
