// Stand-in for com.yyl.videolist.utils.V of the VLC-based video list library (not served).
package com.yyl.videolist.utils;

import android.app.Activity;
import android.view.View;

public class V {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findV(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
