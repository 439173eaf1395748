package com.drarovik.main.db;

import static org.junit.Assert.*;

import com.drarovik.main.retrofit.result.Old;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CourseCacheStoreTest {

    @Test
    public void cachedLessonIsFoundUntilItsClassIsCleared() {
        Old lesson = new Old();
        lesson.LessonID = "L1";
        lesson.CnName = "第一讲";
        lesson.setVideoUrl("http://127.0.0.1/v/L1.mp4");
        CourseCacheStore store = new CourseCacheStore();
        store.save("S1", Arrays.asList(lesson));

        Old found = new CourseCacheStore().findByLessonId("L1");
        assertEquals("第一讲", found.CnName);
        assertEquals("http://127.0.0.1/v/L1.mp4", found.getPriorityUrl());
        assertNull(store.findByLessonId("L2"));

        store.clear("S2");
        assertNotNull(store.findByLessonId("L1"));
        store.clear("S1");
        assertNull(store.findByLessonId("L1"));
    }
}
