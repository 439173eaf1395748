/*
 * A FrameLayout for the small player controls that declares the callback a host uses to switch to
 * full screen.
 */
package com.drarovik.main.view.Vlc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The small player's controls; a screen that can go full screen implements FullScreenCallback.
 */
public class MyMediaControllerSmall extends FrameLayout {

    /**
     * Implemented by a hosting screen that switches to the full-screen player.
     */
    public interface FullScreenCallback {
        void ToFullScreen();
    }

    public MyMediaControllerSmall(Context context) {
        super(context);
    }

    public MyMediaControllerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
