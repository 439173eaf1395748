/*
 * Stores, queries and deletes paper records through the DAO, checking how fields are cleaned up on
 * insert. The shared helper builds a paper with a fixed year and time and is also used by the
 * homework DAO test.
 */
package com.drarovik.main.db;

import static org.junit.Assert.*;

import com.drarovik.main.retrofit.Papers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaperDaoTest {

    static Papers paper(String id, String name, String score) {
        Papers p = new Papers();
        p.paper_id = id;
        p.item_name = name;
        p.score = score;
        p.year = "2020";
        p.time = "120";
        return p;
    }

    @Test
    public void insertExistsLoadAndDelete() {
        PaperDao dao = new PaperDao();
        // The name's surrounding spaces are trimmed on load, a score of only spaces loads as null,
        // and the paper with an empty id is not stored, so two rows remain.
        dao.insertPaper(paper("1", " 2020年真题 ", "  "));
        dao.insertPaper(paper("2", "模拟卷", "100"));
        dao.insertPaper(paper("", "无id", "1"));
        assertTrue(dao.exists("1"));
        assertFalse(dao.exists("9"));
        assertFalse(dao.exists(""));

        List<Papers> all = dao.loadAll();
        assertEquals(2, all.size());
        assertEquals("1", all.get(0).paper_id);
        assertEquals("2020年真题", all.get(0).item_name);
        assertNull(all.get(0).score);
        assertEquals("120", all.get(0).time);

        assertEquals(0, dao.deletePapers(Collections.singletonList(paper("1", "", ""))));
        assertFalse(dao.exists("1"));
        assertEquals(Collections.singletonList(paper("2", "", "")), dao.loadAll());
    }
}
