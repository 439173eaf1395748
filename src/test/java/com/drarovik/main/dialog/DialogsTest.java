/*
 * Shows each dialog on a bare activity and checks its callbacks or its views: the audition dialog
 * forwards its two buttons to a listener, and the about, share and rename dialogs are checked for
 * the views and texts they display.
 */
package com.drarovik.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.ContainsEmojiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void auditionPassesChoiceToListener() {
        // Both callbacks append to one builder, so the final string shows that each button reached
        // its callback and in which order.
        final StringBuilder calls = new StringBuilder();
        AuditionDialog dialog = new AuditionDialog(act);
        dialog.setListener(new AuditionDialog.AuditionListener() {
            @Override
            public void onSelect() {
                calls.append("select ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.select).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("select cancel", calls.toString());
    }

    @Test
    public void aboutShareAndUpdateNameShowTheirLayouts() {
        AboutDialog about = new AboutDialog(act);
        about.show();
        ViewGroup aboutLayout = about.findViewById(R.id.ll_layout);
        // The first child of the about layout is expected to use the text_dark color.
        assertEquals(act.getResources().getColor(R.color.text_dark), ((TextView) aboutLayout.getChildAt(0)).getCurrentTextColor());
        AboutUsShareDialog share = new AboutUsShareDialog(act);
        share.show();
        ViewGroup content = share.findViewById(android.R.id.content);
        assertEquals(act.getString(R.string.about_share_text), ((TextView) content.getChildAt(0)).getText().toString());
        UpdateNameDialog update = new UpdateNameDialog(act);
        update.show();
        // The rename dialog's name field must be a ContainsEmojiEditText and must sit alongside
        // its confirm and cancel views.
        assertTrue(update.findViewById(R.id.et_name) instanceof ContainsEmojiEditText);
        assertNotNull(update.findViewById(R.id.tv_call));
        assertNotNull(update.findViewById(R.id.tv_cancel));
    }
}
