/*
 * Question record screen that supplies just the shared plain page layout.
 */
package com.drarovik.main.me;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

/**
 * 我的提问
 */
public class QuestionRecordAct extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
