/*
 * Checks how MainTabAct swaps the page in its tab container. shown() looks at every fragment
 * placed in R.id.fl_tab_content and returns the class of the single one not hidden, so a tab
 * switch is seen as hiding and showing fragments. One test drives switches through rows on the Me
 * page and through switchTab. The other checks that recreation restores both the shown page and
 * the tab label colours.
 */
package com.drarovik.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.course.MyCoursesFragment;
import com.drarovik.main.me.MeFragment;
import com.drarovik.main.question.QuestionHomeFragment;
import com.drarovik.main.tjwx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActTest {
    /** The one page that shows; fails when several do. */
    private static Class<?> shown(MainTabAct act) {
        // Commits pending fragment transactions first; otherwise a switch just made would not be
        // seen yet.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> found = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // Returns null when no page shows.
            if (f.getId() == R.id.fl_tab_content && !f.isHidden()) {
                assertNull("two pages show", found);
                found = f.getClass();
            }
        }
        return found;
    }

    @Test
    public void meRowsSwitchTabs() {
        TestSupport.startServer();
        // With a stored user the activity stays on its tabs, and the Me page shows first after
        // setup.
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        MainTabAct act = Robolectric.buildActivity(MainTabAct.class).setup().get();
        assertEquals(MeFragment.class, shown(act));
        act.findViewById(R.id.ll_course).performClick();
        assertEquals(MyCoursesFragment.class, shown(act));
        // Index 0 is the Me page, and index 2 is the question page, as the second test shows.
        act.switchTab(0);
        assertEquals(MeFragment.class, shown(act));
        // Puts 600 ms on the clock between the two row clicks.
        SystemClock.sleep(600);
        act.findViewById(R.id.ll_myquestions).performClick();
        assertEquals(QuestionHomeFragment.class, shown(act));
    }

    @Test
    public void recreationKeepsTheShownPage() {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", "", "小明");
        ActivityController<MainTabAct> controller = Robolectric.buildActivity(MainTabAct.class).setup();
        controller.get().switchTab(2);
        // Lets the switch commit before recreate saves the state.
        shown(controller.get());
        MainTabAct again = controller.recreate().get();
        assertEquals(QuestionHomeFragment.class, shown(again));
        // The selected tab's label takes the title bar colour; the others do not.
        int marked = again.getResources().getColor(R.color.title_bar);
        assertEquals(marked, ((TextView) again.findViewById(R.id.tv_tab_question)).getCurrentTextColor());
        assertNotEquals(marked, ((TextView) again.findViewById(R.id.tv_tab_me)).getCurrentTextColor());
    }
}
