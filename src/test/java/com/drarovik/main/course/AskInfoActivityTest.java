/*
 * Opens AskInfoActivity with a hand-made NoaskBean sent as extra "notes", then reads the views
 * back. The title and answer arrive as HTML and are shown as rendered text. The "type" extra
 * decides the answer block: "1" fills and shows it, while "0" hides it and leaves its text empty.
 * A second test only checks that MyCourseLessonAct opens without extras and sets a single content
 * view.
 */
package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovik.main.retrofit.result.MyQuestionReslut;
import com.drarovik.main.tjwx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AskInfoActivityTest {

    private static AskInfoActivity open(String type) {
        MyQuestionReslut.NoaskBean ask = new MyQuestionReslut.NoaskBean();
        // Shown without its bold tags.
        ask.title = "<b>借贷记账法</b>";
        ask.content = "借方表示什么？";
        ask.create_time = "2026-12-01";
        // The two paragraphs render with a blank line between them; trim drops the trailing
        // newlines.
        ask.acontent = "<p>资产增加</p><p>负债减少</p>";
        ask.atime = "2026-12-02";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskInfoActivity.class)
                .putExtra("type", type).putExtra("notes", ask);
        return Robolectric.buildActivity(AskInfoActivity.class, intent).setup().get();
    }

    private static String text(AskInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsQuestionAndTheAnswerOnlyForTypeOne() {
        AskInfoActivity answered = open("1");
        assertEquals("借贷记账法", text(answered, R.id.et_title));
        assertEquals("借方表示什么？", text(answered, R.id.et_content));
        // Dates are shown exactly as given.
        assertEquals("2026-12-01", text(answered, R.id.tv_date));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_noask).getVisibility());
        assertEquals("资产增加\n\n负债减少", text(answered, R.id.et_no_content).trim());
        assertEquals("2026-12-02", text(answered, R.id.tv_no_date));

        AskInfoActivity waiting = open("0");
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_noask).getVisibility());
        assertEquals("", text(waiting, R.id.et_no_content));
    }

    @Test
    public void myCourseLessonOpens() {
        MyCourseLessonAct activity = Robolectric.buildActivity(MyCourseLessonAct.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
