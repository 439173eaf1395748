/*
 * Chapter practice screen that only supplies the shared plain page layout.
 */
package com.drarovik.main.question;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

public class MeChapterPracticeAct extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
