package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.app.App;
import com.drarovik.main.event.CitySelectEvent;
import com.drarovik.main.retrofit.result.Lesson;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.MyViewPager;
import com.yyl.videolist.video.VlcVideoView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActTest {

    /** The new lessons of course 101 as the server gives them to MyCourseAct. */
    static ArrayList<Old> lessons() {
        // Runs the same query MyCourseAct makes; copying into an ArrayList lets the test change
        // lessons and post the list.
        Map<String, Object> map = new HashMap<>();
        map.put("scid", "101");
        map.put("uid", App.getUserId());
        App app = (App) RuntimeEnvironment.getApplication();
        return new ArrayList<>(new APIUtils.RequestBuilder<>(null, Lesson.class)
                .request(app.getResources(), R.string.api_audition_scid_url, map, app).getData().newold);
    }

    /** The position (seconds) the server keeps for the user's lesson. */
    static int learnlog(String lessonId) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", App.getUid());
        // The key is used as it stands.
        map.put("", lessonId);
        map.put("token", App.getToken());
        String body = APIUtils.request(RuntimeEnvironment.getApplication().getResources(), R.string.api_user_learnlog_url, map);
        // The position is the integer under "data".
        return new JSONObject(body).getInt("data");
    }

    static String playing(VlcVideoView view) throws Exception {
        // path is private in the library view; it stays null until a video is handed over, so a
        // comparison with an expected URL fails until then.
        Field path = VlcVideoView.class.getDeclaredField("path");
        path.setAccessible(true);
        return (String) path.get(view);
    }

    @Test
    public void playsLessonsReportsPositionAndSwitchesPages() throws Exception {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        ArrayList<Old> lessons = lessons();
        lessons.get(1).FreeTF = "1"; // the next lesson is free: onBack may play it
        Old first = lessons.get(0);
        // the extras and the sticky list as MyCourseAct gives them
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsAct.class)
                .putExtra("scid", "101").putExtra("tcid", "t1").putExtra("scname", first.CnName)
                .putExtra("videourl", first.getVideoUrl()).putExtra("number", 0).putExtra("teachname", "")
                .putExtra("lessonid", first.LessonID).putExtra("pos", 0).putExtra("desc", "")
                .putExtra("isMyCourse", true);
        // Posted before the activity builds, so the ChapterFragment finds the list when it
        // registers.
        EventBus.getDefault().postSticky(lessons);
        ActivityController<CourseDetailsAct> controller = Robolectric.buildActivity(CourseDetailsAct.class, start).setup();
        CourseDetailsAct activity = controller.get();
        VlcVideoView player = activity.findViewById(R.id.vlc_video);
        TestSupport.waitUntil(() -> first.getVideoUrl().equals(playing(player)));
        ListView list = activity.findViewById(R.id.listView);
        // Course 101 has three new lessons in the seed.
        assertEquals(3, list.getAdapter().getCount());
        // another event on the bus leaves the lessons, and so does a view made again without a
        // saved state
        EventBus.getDefault().post(new CitySelectEvent());
        assertEquals(3, list.getAdapter().getCount());
        Fragment chapter = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChapterFragment).findFirst().get();
        // Detaching and attaching destroys and rebuilds the fragment's view, so the ListView is
        // looked up again.
        activity.getSupportFragmentManager().beginTransaction().detach(chapter).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(chapter).commitNow();
        list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        MyViewPager pager = activity.findViewById(R.id.viewpager);
        // The three buttons select pages 1, 2 and 0, and the button of the page shown is marked
        // selected.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.btn_close).isSelected());
        activity.findViewById(R.id.btn_on).performClick();
        assertEquals(0, pager.getCurrentItem());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The activity handles the turn in place rather than being recreated; landscape hides the
        // title and tab bars, and portrait brings them back.
        activity.onConfigurationChanged(new Configuration());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lltab).getVisibility());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.onConfigurationChanged(new Configuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lltab).getVisibility());

        // the end of a video plays the next lesson
        activity.onBack();
        TestSupport.waitUntil(() -> lessons.get(1).getVideoUrl().equals(playing(player)));

        // a tap on a lesson of one's own course plays it from the position the server kept
        Old third = lessons.get(2);
        Map<String, Object> rlay = new HashMap<>();
        rlay.put("uid", "u1001");
        rlay.put("lessonid", third.LessonID);
        rlay.put("pos", 42);
        APIUtils.request(activity.getResources(), R.string.api_rlay_url, rlay);
        // Position 2 is the third lesson; as a lesson of one's own course it starts at 42 s, read
        // back as 42000 ms.
        list.performItemClick(null, 2, 2);
        TestSupport.waitUntil(() -> third.getVideoUrl().equals(playing(player)));
        assertEquals(42000, player.getPlayTime());

        // There is no lesson after the third, so only a toast shows.
        activity.onBack();
        TestSupport.waitUntil(() -> "该课程已经播放到底了".equals(ShadowToast.getTextOfLatestToast()));

        // Eight seconds of playback on the paused clock, so closing then reports 42 + 8 = 50
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        TestSupport.waitUntil(() -> learnlog(third.LessonID) == 50);
        controller.destroy(); // its ChapterFragment leaves the EventBus
    }

    @Test
    public void anEmptyLessonListShowsTheEmptyView() {
        // The empty sticky list alone leads to the empty view.
        EventBus.getDefault().postSticky(new ArrayList<Old>());
        ActivityController<CourseDetailsAct> controller = Robolectric.buildActivity(CourseDetailsAct.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv_show).getVisibility());
        controller.destroy();
    }
}
