/*
 * Hosts three tab pages in one container and switches between them by hiding and showing fragments
 * rather than replacing them, so each page keeps its state. onCreate wires the three tab texts to
 * switchTab and then picks the tab to show first, reusing fragments the fragment manager restored
 * under the tags "0", "1" and "2". switchTab tracks the shown page in current, which starts at -1
 * so that the first call hides nothing.
 */
package com.drarovik.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drarovik.main.course.MyCoursesFragment;
import com.drarovik.main.me.MeFragment;
import com.drarovik.main.question.QuestionHomeFragment;
import com.drarovik.main.tjwx.R;

/**
 * 主界面: 0 我的, 1 我的课程, 2 题库; 每个页面在第一次显示时创建, 重建时沿用系统恢复的页面
 */
public class MainTabAct extends BaseActivity {
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new TextView[]{findViewById(R.id.tv_tab_me),
                findViewById(R.id.tv_tab_course), findViewById(R.id.tv_tab_question)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        // After a rebuild, the last restored fragment that is not hidden becomes the shown tab;
        // when nothing was restored, tab 0 is shown.
        int shown = 0;
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragments[i] != null && !fragments[i].isHidden()) {
                shown = i;
            }
        }
        switchTab(shown);
    }

    public void switchTab(int index) {
        // A tap on the tab already shown returns at once, so no empty transaction is committed and
        // the colours stay as they are.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(getResources().getColor(R.color.text_dark));
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new MeFragment() : index == 1 ? new MyCoursesFragment() : new QuestionHomeFragment();
            transaction.add(R.id.fl_tab_content, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        // Committing with state loss allowed lets a switch go through even after the state was
        // saved; that switch can then be lost on a rebuild.
        transaction.commitAllowingStateLoss();
        tabs[index].setTextColor(getResources().getColor(R.color.title_bar));
        current = index;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_main_tab;
    }
}
