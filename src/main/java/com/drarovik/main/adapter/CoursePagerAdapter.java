/*
 * Feeds a ViewPager from a fixed list of fragments that the caller builds; the pager asks for each
 * page by position, so the list's order is the page order.
 */
package com.drarovik.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课程详情的页面: 章节, 笔记, 简介
 */
public class CoursePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
