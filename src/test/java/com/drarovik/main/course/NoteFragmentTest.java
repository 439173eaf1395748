/*
 * Checks the note form's guards in the order it applies them, then a successful send. No login,
 * then an empty title, then empty content each stop the submit with a toast, and only a complete
 * form reaches the stub server. Login state comes from the saved user info, which the test changes
 * between clicks.
 */
package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.drarovik.main.TestSupport;
import com.drarovik.main.activity.login.LoginAct;
import com.drarovik.main.app.App;
import com.drarovik.main.app.AppGlobals;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.MyViewPager;
import com.drarovik.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

    /**
     * Advances the main looper by one second and runs anything due before each click, so work
     * posted by the previous click has finished and the clicks are spaced apart in time.
     */
    private static void click(View submit) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit.performClick();
    }

    @Test
    public void noteNeedsLoginTitleAndContentAndIsSent() {
        TestSupport.startServer();
        App.saveUserInfo("", "", "", "", "", ""); // nobody logged in
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NoteFragment(new MyViewPager(activity))).commitNow();
        EditText title = activity.findViewById(R.id.title);
        EditText content = activity.findViewById(R.id.content);
        View submit = activity.findViewById(R.id.submit);

        click(submit);
        assertEquals("您暂未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        click(submit);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("总论");
        click(submit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // The two lesson ids get different values so that the stored note's LessonID shows which
        // one the fragment sends; the expected one is the lesson on screen.
        AppGlobals.lessonId = "1011"; // ChapterFragment's first lesson
        CourseDetailsAct.lessonId = "1012"; // the lesson on screen
        content.setText("会计主体");
        click(submit);
        // Sending goes to the server asynchronously, so the test waits for the success toast;
        // after it both fields must be cleared.
        TestSupport.waitUntil(() -> "您的笔记已提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", title.getText().toString());
        assertEquals("", content.getText().toString());
        // The stub server's record of received notes is read back as JSON and its first entry
        // checked.
        JsonObject note = JsonParser.parseString(ApiServer.notes()).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("1012", note.get("LessonID").getAsString());
    }
}
