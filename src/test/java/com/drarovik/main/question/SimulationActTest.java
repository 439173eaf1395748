/*
 * Drives SimulationAct under Robolectric against the test server started by TestSupport, with a
 * saved user and an exam id in preferences before each test. Each test opens the activity with a
 * "type" extra and waits until the paper list's adapter holds the expected paper ids. It then
 * works the views: grid picks, the iv_xiazai toggle, a pull on the refresh layout and a row click.
 * It checks titles, filters, the empty text and the started intent. The tests expect every load to
 * read the exam id from preferences, so changing it between pulls changes the papers that come
 * back.
 */
package com.drarovik.main.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.retrofit.Papers;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimulationActTest {
    /**
     * Runs before every test, so each activity built afterwards finds a saved user and exam id 1.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        examId("1");
    }

    /**
     * Writes the exam id under App.KEY_EXAM_ID; the pull test calls it between pulls so that the
     * next load asks for another exam's papers.
     */
    private static void examId(String id) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString(App.KEY_EXAM_ID, id);
    }

    /**
     * setup() takes the activity through create, start and resume, so its first load has already
     * begun when this returns; "type" is "1" or "2" in these tests.
     */
    private static SimulationAct open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulationAct.class).putExtra("type", type);
        return Robolectric.buildActivity(SimulationAct.class, intent).setup().get();
    }

    private static String text(SimulationAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Joins the paper_id of every adapter item in list order, e.g. "5001,5002,5003,5004", so one
     * string comparison checks both which papers are shown and their order.
     */
    private static String names(SimulationAct act) {
        ListView list = act.findViewById(R.id.listView);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Papers) list.getAdapter().getItem(i)).paper_id);
        }
        return String.join(",", ids);
    }

    /**
     * Loads finish asynchronously, so this polls through TestSupport.waitUntil until the list
     * shows exactly these ids instead of asserting at once.
     */
    private static void waitFor(SimulationAct act, String paperIds) {
        TestSupport.waitUntil(() -> paperIds.equals(names(act)));
    }

    /**
     * performItemClick with a null view still reaches the grid's item-click listener, with the
     * position also passed as the id.
     */
    private static void pick(SimulationAct act, int gridId, int position) {
        ((GridView) act.findViewById(gridId)).performItemClick(null, position, position);
    }

    @Test
    public void thePapersAndChoicesOfTheTypeLoad() {
        SimulationAct act = open("1");
        assertEquals("历年真题", text(act, R.id.tv_top_name));
        waitFor(act, "5001,5002,5003,5004");
        GridView subjects = act.findViewById(R.id.gridView);
        GridView years = act.findViewById(R.id.gridViewYear);
        // The year grid fills from its own request, so the test waits for its three entries;
        // position 2 is then "2023", after "2024" at position 1.
        TestSupport.waitUntil(() -> years.getAdapter().getCount() == 3);
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("财经法规", ((TextView) subjects.getAdapter().getView(2, null, subjects)).getText().toString());
        assertEquals("2023", ((TextView) years.getAdapter().getView(2, null, years)).getText().toString());
        // tv_show carries the empty text, so it stays hidden while papers are listed.
        assertEquals(View.GONE, act.findViewById(R.id.tv_show).getVisibility());

        ListView list = act.findViewById(R.id.listView);
        // The first click on iv_xiazai shows a check box on each row, and checking it marks that
        // Papers item; the second click hides the boxes again.
        act.findViewById(R.id.iv_xiazai).performClick();
        CheckBox box = list.getAdapter().getView(1, null, list).findViewById(R.id.cb_paper);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        assertTrue(((Papers) list.getAdapter().getItem(1)).ischeck);
        // Advances the main looper by 600 ms so that work posted with a delay after the first
        // click runs before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        act.findViewById(R.id.iv_xiazai).performClick();
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.cb_paper).getVisibility());

        // Tapping row 1 must start SimulationDetailsAct with that row's paper id 5002 and the same
        // type "1".
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(SimulationDetailsAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("5002", intent.getStringExtra("paper_id"));
        assertEquals("1", intent.getStringExtra("type"));

        SimulationAct simulation = open("2");
        assertEquals("模拟试题", text(simulation, R.id.tv_top_name));
        waitFor(simulation, "5101,5102,5103");
    }

    @Test
    public void aSubjectOrYearPickFiltersAndAllTakesItOff() {
        SimulationAct act = open("1");
        waitFor(act, "5001,5002,5003,5004");
        TestSupport.waitUntil(() -> ((GridView) act.findViewById(R.id.gridViewYear)).getAdapter().getCount() == 3);

        pick(act, R.id.gridView, 2);
        waitFor(act, "5003,5004");
        assertEquals("财经法规", text(act, R.id.tv_name));
        pick(act, R.id.gridViewYear, 1);
        waitFor(act, "5004");
        assertEquals("2024", text(act, R.id.tv_year_name));
        pick(act, R.id.gridViewYear, 0);
        waitFor(act, "5003,5004");
        assertEquals("年份", text(act, R.id.tv_year_name));
        pick(act, R.id.gridView, 0);
        waitFor(act, "5001,5002,5003,5004");
        assertEquals("科目", text(act, R.id.tv_name));
    }

    /**
     * Sends a down, a move 290 px lower (from y 10 to 300) and an up, 50 ms apart at the same x,
     * so the refresh layout sees a pull from the top and calls its listener.
     */
    private static void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void aPullReloadsAndFinishRefreshEndsIt() {
        SimulationAct act = open("1");
        waitFor(act, "5001,5002,5003,5004");
        // Exam 2 is stored before the pull, so the reload must show that exam's papers, 6001,6002.
        examId("2");
        pull(act.findViewById(R.id.refresh));
        waitFor(act, "6001,6002");
        // The refresh layout ignores pulls while a refresh is running, so getting exam 1's papers
        // back on the second pull shows that the first refresh was finished.
        examId("1");
        pull(act.findViewById(R.id.refresh));
        waitFor(act, "5001,5002,5003,5004");
    }

    @Test
    public void aFailedLoadShowsTheEmptyText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the test expects the load to fail, leaving the list empty and
        // showing 暂无试卷 in tv_show.
        shadowOf(cm).setActiveNetworkInfo(null);
        SimulationAct act = open("1");
        TestSupport.waitUntil(() -> act.findViewById(R.id.tv_show).getVisibility() == View.VISIBLE);
        assertEquals("暂无试卷", text(act, R.id.tv_show));
        assertEquals(0, ((ListView) act.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
