package com.drarovik.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DownloadFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadActTest {

    @Test
    public void lessonIsDownloadedAndListed() {
        TestSupport.startServer();
        Old lesson = new Old();
        lesson.setLessonID("1011");
        lesson.setCnName("第一章 总论");
        lesson.setVideoUrl(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "video/1011.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadAct.class).putExtra("ycl_modify", lesson);
        DownloadAct activity = Robolectric.buildActivity(DownloadAct.class, intent).setup().get();
        ListView downloaded = activity.findViewById(R.id.lv_downloaded);
        assertEquals(View.GONE, downloaded.getVisibility());
        // Waits for the download to finish; the list's items are the lesson names.
        TestSupport.waitUntil(() -> downloaded.getCount() == 1);
        assertEquals("第一章 总论", downloaded.getAdapter().getItem(0));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_downloading)).getCount());
        // Only the lesson ID is given, and it alone locates the file.
        DownloadFactory.DownloadItemConfig config = new DownloadFactory.DownloadItemConfig("1011", null, null);
        assertTrue(DownloadFactory.getInstance().getLocalFile(config).length() > 0);

        activity.findViewById(R.id.tv_downloaded).performClick();
        assertEquals(View.VISIBLE, downloaded.getVisibility());
    }
}
