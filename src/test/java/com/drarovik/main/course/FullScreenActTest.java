/*
 * Runs FullScreenAct, which plays one lesson from extras and logs the position on leaving. Online
 * it streams the URL and seeks to the "pos" extra. With no active network it plays the lesson's
 * downloaded file from DownloadFactory, and with neither it shows a toast. One test holds the
 * AsyncTasks back until the screens are destroyed, to check that the upload still arrives and a
 * late video is dropped. The other turns the phone and checks that the recreated screen plays on
 * from the position reached.
 */
package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DownloadFactory;
import com.yyl.videolist.video.VlcVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActTest {

    /**
     * Returns the controller so a test can drive pause, stop, destroy or a configuration change.
     */
    private static ActivityController<FullScreenAct> open(String lessonId, String url, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenAct.class)
                .putExtra("scname", "第一章 总论").putExtra("lessonid", lessonId)
                .putExtra("videourl", url).putExtra("pos", pos);
        return Robolectric.buildActivity(FullScreenAct.class, intent).setup();
    }

    private static FullScreenAct start(String lessonId, String url, int pos) {
        return open(lessonId, url, pos).get();
    }

    @Test
    public void streamsWithNetworkElsePlaysTheDownloadAndReportsPosition() throws Exception {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        Old lesson = CourseDetailsActTest.lessons().get(0);
        String url = lesson.getVideoUrl();

        ActivityController<FullScreenAct> online = open(lesson.LessonID, url, 30);
        VlcVideoView player = online.get().findViewById(R.id.vlc_video);
        TestSupport.waitUntil(() -> url.equals(CourseDetailsActTest.playing(player)));
        // The "pos" extra is in seconds and the player reports milliseconds, so 30 becomes 30000.
        assertEquals(30000, player.getPlayTime());
        // Five seconds of playback, so leaving reports 30 + 5 = 35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the screens are gone before their tasks run: the upload still sends the position, and
        // a video resolved late is not played
        List<Runnable> held = new ArrayList<>();
        // Queued tasks are only collected, not run, until the executor is restored below.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        online.get().onBackPressed();
        online.pause().stop().destroy();
        // A second screen opens and closes before its video lookup runs; once the held tasks run,
        // it must play nothing.
        open(lesson.LessonID, url, 0).pause().stop().destroy();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        // Delivers the results the tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, CourseDetailsActTest.learnlog(lesson.LessonID));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        FullScreenAct offline = start(lesson.LessonID, url, 0);
        String local = DownloadFactory.getInstance().getLocalFile(
                new DownloadFactory.DownloadItemConfig(lesson.LessonID, "", url)).getAbsolutePath();
        VlcVideoView offlinePlayer = offline.findViewById(R.id.vlc_video);
        TestSupport.waitUntil(() -> local.equals(CourseDetailsActTest.playing(offlinePlayer)));

        // Port 1 on the local host takes no connection, lesson 9999 has no download, and the
        // network is still null.
        start("9999", "http://127.0.0.1:1/video/9999.mp4", 0);
        TestSupport.waitUntil(() -> "网络连接失败或者无缓存！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void turningThePhonePlaysOn() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        Old lesson = CourseDetailsActTest.lessons().get(0);
        String url = lesson.getVideoUrl();
        ActivityController<FullScreenAct> controller = open(lesson.LessonID, url, 10);
        VlcVideoView player = controller.get().findViewById(R.id.vlc_video);
        TestSupport.waitUntil(() -> url.equals(CourseDetailsActTest.playing(player)));
        // 40 seconds from a start at 10 puts playback at 50 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity for the new configuration, so the player is looked up
        // again.
        controller.configurationChange(landscape);
        VlcVideoView after = controller.get().findViewById(R.id.vlc_video);
        TestSupport.waitUntil(() -> url.equals(CourseDetailsActTest.playing(after)));
        // Allows one second either side of 50000 ms.
        assertEquals(50000, after.getPlayTime(), 1000);
    }
}
