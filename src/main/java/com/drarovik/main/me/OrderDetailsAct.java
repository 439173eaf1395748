/*
 * Order details screen whose only behaviour is returning the plain page layout.
 */
package com.drarovik.main.me;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

/**
 * 订单详情
 */
public class OrderDetailsAct extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
