/*
 * Tests the question home fragment's exam type picker and its entry rows against the stub server.
 * setUp clears the stored type name so each test starts with no type chosen and the picker list
 * showing, and start waits until the server's three types are loaded. Picking a type stores its id
 * and name; a later fragment reads the name back and keeps the picker hidden. The same types also
 * appear in a popup opened from the type row.
 */
package com.drarovik.main.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionHomeFragmentTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        // An empty stored name stands for no type chosen yet.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("com.drarovik.main.tjwxthetype", "");
    }

    private static FragmentActivity start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QuestionHomeFragment()).commitNow();
        final ListView list = activity.findViewById(R.id.listview_city);
        // Types arrive asynchronously, so this polls until the adapter holds the server's three
        // entries before any test uses them.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        return activity;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedTypeIsStoredShownAndKept() {
        FragmentActivity activity = start();
        ListView list = activity.findViewById(R.id.listview_city);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The row view from the adapter is clicked directly, so its own click handler does the
        // picking: row 1 sets exam id 2, stores and shows its name and hides the list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("2", App.getExamId());
        assertEquals("初级会计职称", PreferenceHelper.getInstance(activity).getString("com.drarovik.main.tjwxthetype"));
        assertEquals("初级会计职称", text(activity, R.id.business_city));
        assertEquals(View.GONE, list.getVisibility());

        // A second fragment in a new activity reads the stored name and keeps the list hidden.
        FragmentActivity next = start();
        assertEquals("初级会计职称", text(next, R.id.business_city));
        assertEquals(View.GONE, next.findViewById(R.id.listview_city).getVisibility());

        // a destroyed page leaves the event bus
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void theCityRowOpensAndClosesThePopupOfTheSameTypes() {
        FragmentActivity activity = start();
        ListView list = activity.findViewById(R.id.listview_city);
        View cityRow = activity.findViewById(R.id.ll_city);

        cityRow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView popupList = popup.getContentView().findViewById(R.id.listview_city);
        // The popup shows the same adapter instance as the inline list, not a copy.
        assertSame(list.getAdapter(), popupList.getAdapter());

        // The main looper is advanced 600 ms between clicks on the type row; the second click then
        // closes the popup and the third opens a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        cityRow.performClick();
        assertFalse(popup.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        cityRow.performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(second.isShowing());
        ListView secondList = second.getContentView().findViewById(R.id.listview_city);
        // Picking row 0 in the popup closes it and shows that type's name on the row.
        secondList.getAdapter().getView(0, null, secondList).performClick();
        assertFalse(second.isShowing());
        assertEquals("会计从业资格", text(activity, R.id.business_city));
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        FragmentActivity activity = start();
        // Each entry lists a view, the screen it opens and the expected type extra; both
        // simulation entries open SimulationAct and differ only by type, while the others carry
        // none.
        Object[][] entries = {
                {R.id.ll_chapter, MeChapterPracticeAct.class, null},
                {R.id.ll_simulation, SimulationAct.class, "2"},
                {R.id.ll_questions, SimulationAct.class, "1"},
                {R.id.ll_offline, OfflineAct.class, null},
                {R.id.ll_problem_record, ProblemRecordAct.class, null},
                {R.id.ll_collection, MyCollectionAct.class, null}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertEquals(entry[2], intent.getStringExtra("type"));
        }
        // No further start is queued, so each click started exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
