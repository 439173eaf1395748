/*
 * Exercises the profile fragment: showing and renaming the user, picking a head picture from the
 * gallery or camera, clipping and uploading it, and the rows that open other screens. Each test
 * calls open first, which starts the stub server, saves a user and attaches a fresh fragment. The
 * fields it sets are what click and rename act on. Picture flows are driven by handing activity
 * results back through Robolectric, in the order the fragment asks for them.
 */
package com.drarovik.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.app.App;
import com.drarovik.main.course.DownloadAct;
import com.drarovik.main.tjwx.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Kept so a test can recreate the activity and reach the new instance.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity act;
    private MeFragment me;

    /**
     * The pic argument decides the head's behaviour: empty shows the default drawable and a click
     * picks a new picture, while a URL makes the click open the enlarged view.
     */
    private void open(String pic) {
        TestSupport.startServer();
        App.saveUserInfo("1", "u1001", "13800000001", "123456", pic, "小明");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        act = controller.get();
        me = new MeFragment();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
    }

    private void click(int id) {
        // Moves the clock 600 ms forward before each click so that consecutive clicks are spaced
        // apart in time.
        SystemClock.sleep(600);
        act.findViewById(id).performClick();
    }

    /**
     * Opens the rename dialog from the name label, checks that it starts with the saved name,
     * submits the new one and returns the dialog so callers can see whether it stayed open.
     */
    private Dialog rename(String name) {
        click(R.id.tv_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.et_name);
        assertEquals("小明", edit.getText().toString());
        edit.setText(name);
        dialog.findViewById(R.id.tv_call).performClick();
        return dialog;
    }

    @Test
    public void showsSavedUserAndRenames() {
        open("");
        TextView name = act.findViewById(R.id.tv_name);
        assertEquals("小明", name.getText().toString());
        ImageView head = act.findViewById(R.id.iv_head);
        assertEquals(R.drawable.wode_touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());

        // A blank name keeps the dialog open with a toast, and the unchanged name closes it at
        // once. A new name closes it too, and the label and stored nickname update once the server
        // answers.
        assertTrue(rename("  ").isShowing());
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(rename("小明").isShowing());
        assertFalse(rename("小明明").isShowing());
        TestSupport.waitUntil(() -> "小明明".equals(name.getText().toString()));
        assertEquals("小明明", App.getNickName());
    }

    @Test
    public void headPictureIsPickedClippedAndUploaded() throws Exception {
        open("");
        click(R.id.iv_head);
        // The head click first requests permissions; granting exactly what was asked and reporting
        // the result lets the fragment show the source chooser, where item 1 is the camera and
        // item 0 the gallery.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // the user allows exactly what is asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("通过照相机拍照", chooser.getItems()[1].toString());
        chooser.clickOnItem(0);

        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked image URI is passed on to ClipHeadAct with a width of 500.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult clip = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ClipHeadAct.class.getName(), clip.intent.getComponent().getClassName());
        assertEquals(picked, clip.intent.getParcelableExtra("imageUri"));
        assertEquals(500, clip.intent.getIntExtra("width", 0));

        // a clipped file that cannot be opened is refused, and the loading dialog closes
        File gone = new File(act.getCacheDir(), "gone.png");
        // Called directly with code 201 and a headImg path to a file that was never created, the
        // fragment must show a toast and close its loading dialog instead of uploading.
        me.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("headImg", Uri.fromFile(gone).toString()));
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File png = new File(act.getCacheDir(), "clipped.png");
        // A real 20 by 20 PNG is written with ImageIO because the test runs on the JVM. It is
        // returned through the clip request and uploaded, and the server's URL ends up both in App
        // and in the fragment's headImgUrl.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(act).receiveResult(clip.intent, Activity.RESULT_OK,
                new Intent().putExtra("headImg", Uri.fromFile(png).toString()));
        TestSupport.waitUntil(() -> App.getHeadPicUrl().startsWith("http"));
        assertEquals(App.getHeadPicUrl(), me.headImgUrl);
    }

    @Test
    public void cameraPhotoOutlivesTheActivityMadeAgain() {
        open("");
        // Granting the storage permissions in advance lets the head click go straight to the
        // chooser, where item 1 starts the camera with an output URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.iv_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri photo = shadowOf(act).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);

        // the system makes the activity again while the camera is in front
        controller.recreate();
        // The old fragment must have left the event bus. The fragment restored by the new activity
        // gets code 102 with null data and must still send the photo URI chosen before recreation
        // to the clip screen.
        assertFalse(EventBus.getDefault().isRegistered(me));
        MeFragment again = (MeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        again.onActivityResult(102, Activity.RESULT_OK, null);
        Intent clip = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ClipHeadAct.class.getName(), clip.getComponent().getClassName());
        assertEquals(photo, clip.getParcelableExtra("imageUri"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        open("http://127.0.0.1:18088/pic/u1001.png");
        // Each row pairs a view id with the screen its click must open.
        Object[][] rows = {{R.id.iv_head, HeadImgMagnifyAct.class}, {R.id.bt_setting, SettingAct.class},
                {R.id.ll_notes, MeNotesAct.class}, {R.id.ll_record, QuestionRecordAct.class},
                {R.id.ll_order, DownloadAct.class}};
        Intent intent = null;
        for (Object[] row : rows) {
            click((Integer) row[0]);
            intent = shadowOf(act).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[1] == HeadImgMagnifyAct.class) {
                assertEquals("http://127.0.0.1:18088/pic/u1001.png", intent.getStringExtra("headUrl"));
            }
        }
        // After the loop, intent holds the last row's start, the order row, which opens
        // DownloadAct on page index 1 under the download title.
        assertEquals(1, intent.getIntExtra("page_index", 0));
        TextView orderLabel = (TextView) ((ViewGroup) act.findViewById(R.id.ll_order)).getChildAt(0);
        assertEquals(act.getString(R.string.title_download), orderLabel.getText().toString());
    }
}
