/*
 * Activity that only shows the shared plain page layout returned by getContentView.
 */
package com.drarovik.main.course;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

public class PlayRecordActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
