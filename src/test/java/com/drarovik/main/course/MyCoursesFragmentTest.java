/*
 * Drives the course list fragment against the stub server inside a bare host activity. It waits
 * for the asynchronous load to fill both the grouped list and the flat list, checks which course
 * screen each row opens and with what extras, then saves a different user and pulls to refresh.
 * All steps share one fragment and its views, so their order matters: the clicks need the loaded
 * rows, and the reload needs the second user saved first.
 */
package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.retrofit.result.MeCourseResult;
import com.drarovik.main.tjwx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesFragmentTest {

    @Test
    public void coursesLoadOpenAndReloadEmpty() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyCoursesFragment fragment = new MyCoursesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ExpandableListView groups = root.findViewById(R.id.listCourses);
        ListView items = root.findViewById(R.id.listView);
        // Loading is asynchronous, so the test polls until there is one flat row and one group
        // before it reads either adapter.
        TestSupport.waitUntil(() -> items.getCount() == 1 && groups.getCount() == 1);
        MeCourseResult group = (MeCourseResult) groups.getExpandableListAdapter().getGroup(0);
        assertEquals("p1", group.JG_ProID);
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("103", ((MeCourseResult.Res) items.getAdapter().getItem(0)).SCID);

        // A plain list row opens the course screen with its class and JGCID ids and no tcid extra.
        items.performItemClick(null, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyCourseAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("class_id"));
        assertEquals("j103", intent.getStringExtra("JGCID"));
        assertFalse(intent.hasExtra("tcid"));

        groups.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header, 1 its first child and 2 its
        // second, so this clicks the second child, which also carries a tcid.
        groups.performItemClick(null, 2, 0);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals("102", intent.getStringExtra("class_id"));
        assertEquals("j102", intent.getStringExtra("JGCID"));
        assertEquals("t1", intent.getStringExtra("tcid"));

        // a user without courses: the pull answers no rows and both lists empty
        App.saveUserInfo("1", "u1002", "13800000002", "abcdef", "", "小红");
        View refresh = root.findViewById(R.id.refresh);
        // Down at y 10, a move to y 300 and up, all within 100 ms, make a 290-pixel downward drag
        // on the refresh view, which reloads for the user just saved.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        TestSupport.waitUntil(() -> items.getCount() == 0 && groups.getCount() == 0);
    }
}
