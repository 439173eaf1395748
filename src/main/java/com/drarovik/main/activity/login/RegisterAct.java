/*
 * Shows the shared plain page; when the intent extra "type" is "forgot", the title that
 * BaseActivity set is replaced with the register_forgot text, and any other or missing type keeps
 * the activity label.
 */
package com.drarovik.main.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

/**
 * 注册 / 找回密码 (extra "type": register / forgot)
 */
public class RegisterAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("forgot".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.register_forgot);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
