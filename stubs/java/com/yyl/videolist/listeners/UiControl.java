// Stand-in for com.yyl.videolist.listeners.UiControl of the VLC-based video list library (not served).
package com.yyl.videolist.listeners;

public interface UiControl {
    void onBack();

    void realBack();
}
