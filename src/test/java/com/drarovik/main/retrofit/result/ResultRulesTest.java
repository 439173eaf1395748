/*
 * Checks rules kept inside result beans. These cover how Old picks a playback URL and orders
 * lessons by order number, and how PlayRecord resets a position near the end. They also cover how
 * update notes and homework text are cleaned up on read.
 */
package com.drarovik.main.retrofit.result;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

    private static Old old(String id, int orderNo) {
        Old o = new Old();
        o.LessonID = id;
        o.setOrderNo(orderNo);
        return o;
    }

    @Test
    public void priorityUrlAndOrderOfOld() {
        Old o = old("a", 1);
        o.setVideoUrl("v.mp4");
        o.HightUrl = "h.mp4";
        assertEquals("v.mp4", o.getPriorityUrl());
        // A blank video URL (a single space) counts as missing, so HightUrl is used; with the
        // video URL null and HightUrl empty, the result is null.
        o.setVideoUrl(" ");
        assertEquals("h.mp4", o.getPriorityUrl());
        o.setVideoUrl(null);
        o.HightUrl = "";
        assertNull(o.getPriorityUrl());

        List<Old> lessons = new ArrayList<>(Arrays.asList(old("c", 5), old("a", 3), old("b", 4)));
        Collections.sort(lessons);
        assertEquals("a", lessons.get(0).LessonID);
        assertEquals("c", lessons.get(2).LessonID);
        // compareTo returns the difference of the order numbers, 3 - 5 = -2, and not just its
        // sign.
        assertEquals(-2, old("x", 3).compareTo(old("y", 5)));
    }

    @Test
    public void playRecordRestartsNearTheEnd() {
        PlayRecord r = new PlayRecord();
        r.TimeLen = 600;
        // With TimeLen 600, positions from 590 upward, even past the length, read back as 0, while
        // 589 is kept, so the cutoff lies 10 before the end.
        for (int pos : new int[]{590, 595, 605, 610}) {
            r.setPos(pos);
            assertEquals(0, (int) r.getPos());
        }
        r.setPos(589);
        assertEquals(589, (int) r.getPos());
    }

    @Test
    public void textOfResults() throws Exception {
        NewVersionInfo.DataBean info = new NewVersionInfo.DataBean();
        // The setter receives a backslash followed by n as two characters, and the getter returns
        // a real line break in their place.
        info.setUpdateContent("修复问题\\n提升速度");
        assertEquals("修复问题\n提升速度", info.getUpdateContent());
        // a filled update info goes into an intent or bundle as a Serializable
        NewVersionInfo version = new NewVersionInfo();
        version.setData(info);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(version);
        info.setUpdateContent(null);
        assertEquals("", info.getUpdateContent());

        ChapterHomeworkResult homework = new ChapterHomeworkResult();
        // Tags are dropped and &nbsp; becomes a plain space; null analysis reads back as an empty
        // string, not null.
        homework.setContent("<p>下列<b>哪项</b>&nbsp;正确</p>");
        assertEquals("下列哪项 正确", homework.getContent());
        homework.setContent("");
        assertEquals("", homework.getContent());
        homework.setAnalysis(null);
        assertEquals("", homework.getAnalysis());
    }
}
