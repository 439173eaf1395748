/*
 * Saves homework questions for papers through the DAO and loads them back, checking that options,
 * sub-questions and their options return attached to the right parents and paper. The helper
 * builds each question tree with ids made from their parents' ids, so a row attached to the wrong
 * parent shows up as a wrong id or count. It also covers a save too large for one cursor read, and
 * a paper deleted and saved again giving no duplicate rows.
 */
package com.drarovik.main.db;

import static org.junit.Assert.*;

import com.drarovik.main.retrofit.result.ChapterHomeworkResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterHomeworkDaoTest {
    private final ChapterHomeworkDao dao = new ChapterHomeworkDao();

    /** A word with two options and two children of two options each. */
    private static ChapterHomeworkResult word(String id) {
        // Ids derive from the parent: word w2 gets options w2o1 and w2o2, children w2c1 and w2c2,
        // and child w2c2 gets options w2c2o1 and w2c2o2; content is wrapped in HTML tags.
        ChapterHomeworkResult w = new ChapterHomeworkResult();
        w.id = id;
        w.setContent("<p>题" + id + "</p>");
        for (int i = 1; i <= 2; i++) {
            ChapterHomeworkResult.Options o = new ChapterHomeworkResult.Options();
            o.id = id + "o" + i;
            o.setContent("<b>选项" + i + "</b>");
            w.options.add(o);
            ChapterHomeworkResult.Children c = new ChapterHomeworkResult.Children();
            c.id = id + "c" + i;
            c.count = "3";
            for (int j = 1; j <= 2; j++) {
                ChapterHomeworkResult.ChOptions co = new ChapterHomeworkResult.ChOptions();
                co.id = c.id + "o" + j;
                c.options.add(co);
            }
            w.children.add(c);
        }
        return w;
    }

    @Test
    public void savedHomeworksLoadWithOptionsAndChildren() {
        // The null entry between the two words is skipped, so p1 loads two words; p2 is saved as
        // well so that loading p1 must filter by paper.
        dao.saveHomeworks(Arrays.asList(word("w1"), null, word("w2")), "p1");
        dao.saveHomeworks(Collections.singletonList(word("w3")), "p2");

        List<ChapterHomeworkResult> loaded = dao.loadHomeworks("p1");
        assertEquals(2, loaded.size());
        ChapterHomeworkResult w = loaded.get(1);
        assertEquals("w2", w.id);
        // Loaded content comes back without the HTML tags the helper added, and a child whose
        // content was never set loads as an empty string.
        assertEquals("题w2", w.getContent());
        assertEquals("p1", w.forEign_id);
        assertEquals("选项2", w.options.get(1).getContent());
        ChapterHomeworkResult.Children child = w.children.get(1);
        assertEquals("w2c2", child.id);
        assertEquals("w2", child.word_id);
        assertEquals("3", child.count);
        assertEquals("", child.getContent());
        assertEquals(Arrays.asList("w2c2o1", "w2c2o2"), Arrays.asList(child.options.get(0).id, child.options.get(1).id));
        // An empty paper id gives null rather than an empty list.
        assertNull(dao.loadHomeworks(""));

        // a paper larger than one cursor window: a hundred long questions, the first with a
        // hundred long sub-questions
        String longText = String.join("", Collections.nCopies(2000, "题干文字"));
        List<ChapterHomeworkResult> big = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            ChapterHomeworkResult b = word("b" + i);
            b.setContent(longText);
            big.add(b);
        }
        for (int i = 0; i < 100; i++) {
            ChapterHomeworkResult.Children c = new ChapterHomeworkResult.Children();
            c.id = "b0s" + i;
            c.setAnalysis(longText);
            big.get(0).children.add(c);
        }
        dao.saveHomeworks(big, "p3");
        loaded = dao.loadHomeworks("p3");
        assertEquals(100, loaded.size());
        // The first question has the helper's two children plus the 100 added, 102 in all.
        assertEquals(102, loaded.get(0).children.size());
        assertEquals(2, loaded.get(99).options.size());
    }

    @Test
    public void deletedPaperSavedAgainLoadsEachRowOnce() {
        dao.saveHomeworks(Arrays.asList(word("w1"), word("w2")), "p1");
        dao.saveHomeworks(Collections.singletonList(word("w3")), "p2");

        // Deletion takes a Papers entry carrying only the id; the returned count is expected to be
        // 0.
        assertEquals(0, dao.deletePapers(Collections.singletonList(PaperDaoTest.paper("p1", "", ""))));
        assertTrue(dao.loadHomeworks("p1").isEmpty());
        assertEquals(2, dao.loadHomeworks("p2").get(0).children.get(1).options.size());

        // After p1 is deleted and saved again, each word must have exactly two options and two
        // children of two options each, so no rows remain from the first save.
        dao.saveHomeworks(Arrays.asList(word("w1"), word("w2")), "p1");
        for (ChapterHomeworkResult w : dao.loadHomeworks("p1")) {
            assertEquals(2, w.options.size());
            assertEquals(2, w.children.size());
            for (ChapterHomeworkResult.Children c : w.children) {
                assertEquals(2, c.options.size());
            }
        }
    }
}
