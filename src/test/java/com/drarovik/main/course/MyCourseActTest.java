/*
 * Drives MyCourseAct for course 101 and teacher t1. The lesson list loads in the background, and
 * tapping the teacher's name or the older-lessons tab swaps the list the adapter shows. A lesson
 * tap starts CourseDetailsAct with the lesson's place and posts the shown list as a sticky event,
 * the shape CourseDetailsActTest rebuilds. The play icon fetches a download address and asks for
 * storage permission; on a grant it opens DownloadAct for the lesson tapped.
 */
package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActTest {

    private static String lessonId(ListView list, int position) {
        // Adapter items are the Old lessons themselves.
        return ((Old) list.getAdapter().getItem(position)).LessonID;
    }

    @Test
    public void lessonsByTeacherOpenDetailsAndDownloads() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyCourseAct.class)
                .putExtra("class_id", "101").putExtra("tcid", "t1");
        MyCourseAct activity = Robolectric.buildActivity(MyCourseAct.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.listCourses);
        // Waits for the background load; the first list holds lessons 1011 and 1012.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals("1011", lessonId(list, 0));
        assertEquals("1012", lessonId(list, 1));
        // a row of a lesson without slides or questions, shown again for one with both
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_kj).getVisibility());
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_kj).getVisibility());
        assertTrue(row.findViewById(R.id.tv_tk).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals("李老师", ((TextView) activity.findViewById(R.id.tv_teacher_name2)).getText().toString());
        // Shows that teacher's single lesson, 1013.
        activity.findViewById(R.id.tv_teacher_name2).performClick();
        assertEquals(1, list.getCount());
        assertEquals("1013", lessonId(list, 0));
        // The older lessons, 1001 and 1002, replace the list, and the teacher bar is hidden.
        activity.findViewById(R.id.tv_olds).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals(2, list.getCount());
        assertEquals("1001", lessonId(list, 0));

        // Item 1 is lesson 1002, and its index goes out as "number".
        list.performItemClick(null, 1, 1);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(CourseDetailsAct.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("scid"));
        assertEquals("t1", details.getStringExtra("tcid"));
        assertEquals("1002", details.getStringExtra("lessonid"));
        assertEquals(1, details.getIntExtra("number", -1));
        assertTrue(details.getBooleanExtra("isMyCourse", false));
        // The posted sticky list is the one shown, so its index 1 is the tapped lesson.
        List<?> posted = (List<?>) EventBus.getDefault().getStickyEvent(ArrayList.class);
        assertEquals("1002", ((Old) posted.get(1)).LessonID);

        // the play icon asks for the download address; DownloadAct opens once storage is granted,
        // for the tapped lesson even when another list shows by the time the address comes
        list.getAdapter().getView(1, null, list).findViewById(R.id.play).performClick();
        // Moves the clock forward before the next click.
        SystemClock.sleep(600);
        // Switches the list while the address request is still running.
        activity.findViewById(R.id.tv_teacher_name2).performClick();
        assertEquals(1, list.getCount());
        TestSupport.waitUntil(() -> shadow.getLastRequestedPermission() != null);
        // The request uses code 10001, and Robolectric also starts a REQUEST_PERMISSIONS intent,
        // consumed here so that the next one is DownloadAct.
        assertEquals(10001, shadow.getLastRequestedPermission().requestCode);
        assertTrue(shadow.getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The grant is passed on by hand, since Robolectric shows no dialog.
        activity.onRequestPermissionsResult(10001, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadow.getNextStartedActivity();
        assertEquals(DownloadAct.class.getName(), download.getComponent().getClassName());
        Old lesson = (Old) download.getSerializableExtra("ycl_modify");
        assertEquals("1002", lesson.LessonID);
        assertEquals("480", lesson.TimeLen);
        assertTrue(lesson.getVideoUrl().startsWith("http://127.0.0.1:"));

        activity.findViewById(R.id.btn_my_course).performClick();
        // The my-course button asks for page 1 of the screen it opens.
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra("page_index", 0));
        activity.findViewById(R.id.btn_play_record).performClick();
        assertEquals(PlayRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
