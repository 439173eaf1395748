/*
 * Shows the course description from the hosting activity's intent extra "desc", or the cd_no_desc
 * text when that extra is missing or empty. It registers its root view as page 2 with the
 * MyViewPager it was built with.
 */
package com.drarovik.main.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.MyViewPager;

/**
 * 课程简介: 课程详情的第三页, 显示打开页面时传入的课程描述
 */
@SuppressLint("ValidFragment")
public class CourseInfoFragment extends Fragment {
    private MyViewPager pager;

    public CourseInfoFragment(MyViewPager pager) {
        this.pager = pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_course_info, container, false);
        String desc = getActivity().getIntent().getStringExtra("desc");
        ((TextView) rootView.findViewById(R.id.tv_info)).setText(TextUtils.isEmpty(desc) ? getString(R.string.cd_no_desc) : desc);
        // Position 2 matches this page's place as the third page of the pager.
        pager.setObjectForPosition(rootView, 2);
        return rootView;
    }
}
