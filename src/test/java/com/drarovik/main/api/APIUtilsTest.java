package com.drarovik.main.api;

import static org.junit.Assert.*;

import android.app.Application;

import com.drarovik.main.TestSupport;
import com.drarovik.main.retrofit.result.LoginResult;
import com.drarovik.main.tjwx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIUtilsTest {

    private static JSONCallback<LoginResult> login(String username, String password) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> args = new HashMap<>();
        args.put("username", username);
        args.put("password", password);
        args.put("terminal", 1);
        return new APIUtils.RequestBuilder<>(null, LoginResult.class).send(app.getResources(), R.string.api_user_login_url, args, app);
    }

    @Test
    public void loginAgainstTheServer() {
        TestSupport.startServer();
        JSONCallback<LoginResult> ok = login("13800000001", "123456");
        assertTrue(ok.getSuccess());
        assertEquals("u1001", ok.getData().getRandUserId());
        assertEquals("1", ok.getData().getAgencyId());
        assertEquals("小明", ok.getData().getNickName());

        JSONCallback<LoginResult> wrong = login("13800000001", "654321");
        assertFalse(wrong.getSuccess());
        assertEquals("用户名或密码错误", wrong.getMsg());
    }
}
