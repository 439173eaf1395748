package com.drarovik.main.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.drarovik.main.TestSupport;
import com.drarovik.main.activity.MainTabAct;
import com.drarovik.main.app.App;
import com.drarovik.main.tjwx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
    private LoginAct act;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Empty fields stand for no logged-in user.
        App.saveUserInfo("", "", "", "", "", "");
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    private void login(String name, String password) {
        ((EditText) act.findViewById(R.id.et_name)).setText(name);
        ((EditText) act.findViewById(R.id.et_password)).setText(password);
        // Moves the clock 600 ms forward before each click, so repeated logins in one test are
        // spaced apart.
        SystemClock.sleep(600);
        act.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void refusesBadInputThenLogsIn() {
        // Each row holds a name, a password and the expected toast, in the order the checks run;
        // "123" fails on length because its 3 characters are under the minimum of 4.
        String[][] refused = {{"", "123456", "手机号/账号不能为空！"}, {"13800000001", "", "密码不能为空！"},
                {"13800000001", "123", "密码长度不能少于4位数！！"}};
        for (String[] c : refused) {
            login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        login("13800000001", "654321");
        // The server's answer arrives from a background task, so the test waits until the last
        // local toast is replaced.
        TestSupport.waitUntil(() -> !"密码长度不能少于4位数！！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getUserId());
        // A refused login leaves no user stored and starts nothing.
        assertNull(shadowOf(act).getNextStartedActivity());

        login("13800000001", "123456");
        TestSupport.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(MainTabAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        assertEquals("u1001", App.getUserId());
        // The stored user name is the phone number typed, and the nick name comes from the seed.
        assertEquals("13800000001", App.getUserName());
        assertEquals("小明", App.getNickName());
        assertEquals("", App.getHeadPicUrl());
    }

    @Test
    public void linksOpenRegisterWithType() {
        String[][] links = {{"register", "注册"}, {"forgot", "找回密码"}};
        int[] ids = {R.id.btn_register, R.id.tv_forgot_password};
        for (int i = 0; i < ids.length; i++) {
            act.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(RegisterAct.class.getName(), intent.getComponent().getClassName());
            // The type is "register" or "forgot", and RegisterAct sets its title from it.
            assertEquals(links[i][0], intent.getStringExtra("type"));
            RegisterAct register = Robolectric.buildActivity(RegisterAct.class, intent).setup().get();
            assertEquals(links[i][1], ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
