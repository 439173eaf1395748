/*
 * Shows the image at the URL from the "headUrl" extra full size, and closes when that image is
 * tapped.
 */
package com.drarovik.main.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

/**
 * 头像大图 (extra "headUrl"); 点击关闭
 */
public class HeadImgMagnifyAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = findViewById(R.id.iv_head_big);
        // Glide loads the image asynchronously and shows the default head drawable until it
        // arrives; a null URL leaves the placeholder showing.
        Glide.with(this).load(getIntent().getStringExtra("headUrl")).placeholder(R.drawable.wode_touxiang).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_head_magnify;
    }
}
