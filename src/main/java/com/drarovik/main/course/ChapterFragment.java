/*
 * Shows a course's lessons on one page of a pager and starts the chosen lesson through the hosting
 * CourseDetailsAct. Registration in onAttach lets EventBus deliver the sticky lesson ArrayList to
 * getScidList, which refills the one lessons list that the AuditionListAdapter also holds.
 * onSaveInstanceState writes the lessons, teacher name, selected position and course flag, and
 * onCreateView reads them back before building the adapter. A list tap and playLesson both store
 * the new position, mark it in the adapter and call playVideo with the lesson's ID, name and video
 * URL. The fragment unregisters from the bus in onDestroy.
 */
package com.drarovik.main.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarovik.main.adapter.AuditionListAdapter;
import com.drarovik.main.app.AppGlobals;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.MyViewPager;
import com.drarovik.main.view.NonScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：选章节页
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class ChapterFragment extends Fragment {
    // The same instance is passed to the adapter, so it is only cleared and refilled and never
    // replaced.
    private List<Old> lessons = new ArrayList<>();//章节list
    private AuditionListAdapter chapterAdapter;
    private NonScrollListView chapterListView;
    private TextView emptyView;
    private String courseId = "";
    private String subjectName = "";
    private String scid = "";
    private String teachName = "";//老师
    // The index of the lesson being played; the adapter is given it at creation and again on each
    // change.
    private int selectedPosition;//选中item位子
    private boolean isMyCourse = false;
    // onCreateView calls it without a null check, so it must be non-null.
    private MyViewPager viewPager;
    protected View rootView;

    // Stores the values that onCreateView and setupListeners use; lint's ValidFragment check is
    // suppressed on the class because of this argument constructor.
    public ChapterFragment(String scid, String courseId, String teachName,
                           MyViewPager viewPager, int selectedPosition, String subjectName,
                           boolean isMyCourse) {
        this.scid = scid;
        this.courseId = courseId;
        this.teachName = teachName;
        this.viewPager = viewPager;
        this.selectedPosition = selectedPosition;
        this.subjectName = subjectName;
        this.isMyCourse = isMyCourse;
    }

    // playLesson stores the index before its range check, so this can return a value equal to or
    // past the end of the list.
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus rejects a second registration of the same subscriber, so the check allows
        // onAttach to run more than once; registering also delivers any pending sticky list to
        // getScidList at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_chapter, container, false);
        if (null != savedInstanceState) {
            // The key must match the one written in onSaveInstanceState.
            List<Old> cacheList = (List<Old>) savedInstanceState.getSerializable("CHAPTERFGMCACHEKEY");
            savedInstanceState.remove("CHAPTERFGMCACHEKEY");
            if (null != cacheList) {
                lessons.clear();
                lessons.addAll(cacheList);
            }
            teachName = savedInstanceState.getString("CACHETEACHNAME");
            // Falls back to the first lesson and to a non-own course when the keys are missing.
            selectedPosition = savedInstanceState.getInt("CACHENUMBER", 0);
            isMyCourse = savedInstanceState.getBoolean("CACHEISMYCOURSE", false);
        }
        chapterListView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.tv_show);
        // The sticky list usually arrives in onAttach, before there is a view to show it empty.
        emptyView.setVisibility(lessons.size() > 0 ? View.GONE : View.VISIBLE);
        setupListeners();
        viewPager.setObjectForPosition(rootView, 0);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        chapterAdapter = null;
        super.onDestroyView();
    }

    private void setupListeners() {
        // The adapter takes teachName, selectedPosition and isMyCourse as they are now; later
        // changes reach it only through setSelectedPosition.
        chapterAdapter = new AuditionListAdapter(getContext(), lessons, teachName, selectedPosition, isMyCourse);
        chapterListView.setAdapter(chapterAdapter);
        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap plays when the adapter's isFree() is true, or else when that lesson's
                // FreeTF is "1"; any other tap is ignored, e.g. isFree() false and FreeTF "0"
                // leaves the selection unchanged.
                if (chapterAdapter.isFree()) {
                    // The cast needs the host activity to be a CourseDetailsAct.
                    CourseDetailsAct courseDetailsAct = (CourseDetailsAct) getActivity();
                    ChapterFragment.this.selectedPosition = position;
                    chapterAdapter.setSelectedPosition(selectedPosition);
                    chapterAdapter.notifyDataSetChanged();
                    courseDetailsAct.playVideo(lessons.get(position).LessonID, lessons.get(position).CnName, lessons.get(position).getVideoUrl());
                } else if ("1".equals(lessons.get(position).FreeTF)) {
                    CourseDetailsAct courseDetailsAct = (CourseDetailsAct) getActivity();
                    ChapterFragment.this.selectedPosition = position;
                    chapterAdapter.setSelectedPosition(selectedPosition);
                    chapterAdapter.notifyDataSetChanged();
                    courseDetailsAct.playVideo(lessons.get(position).LessonID, lessons.get(position).CnName, lessons.get(position).getVideoUrl());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getScidList(ArrayList scidLessonList) {
        // Only a lesson list is taken; events of other types on the bus pass this fragment by. It
        // is refilled in place, which keeps the list object that was handed to the adapter.
        lessons.clear();
        if (scidLessonList instanceof ArrayList) {
            ArrayList<Old> list = (ArrayList<Old>) scidLessonList;
            if (list.size() > 0 && list != null) {
                lessons.addAll(list);
                LogUtil.debug("scidList数据" + lessons.size());
                if (lessons.size() > 0) {
                    // Publishes the first lesson's ID in a global field that other code can read.
                    AppGlobals.lessonId = lessons.get(0).LessonID;
                }
            } else {
                // This branch runs only for an empty list, so the empty view becomes visible once
                // there is one.
                if (emptyView != null) {
                    emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
        // Removing the sticky event stops a subscriber registered later from receiving this same
        // payload again.
        EventBus.getDefault().removeStickyEvent(scidLessonList);
    }

    // With 5 lessons, playLesson(5) fails the range check and shows the end-of-course toast,
    // playLesson(2) plays when lesson 2's FreeTF is "1", and for any other FreeTF it only stores 2
    // with no call to the adapter or player.
    public void playLesson(int position) {
        selectedPosition = position;
        if (selectedPosition < lessons.size()) {
            if ("1".equals(lessons.get(selectedPosition).FreeTF)) {
                CourseDetailsAct courseDetailsAct = (CourseDetailsAct) getActivity();
                chapterAdapter.setSelectedPosition(selectedPosition);
                chapterAdapter.notifyDataSetChanged();
                courseDetailsAct.playVideo(lessons.get(selectedPosition).LessonID,
                        lessons.get(selectedPosition).CnName,
                        lessons.get(selectedPosition).getVideoUrl());
            }
        } else {
            ToastUtil.show("该课程已经播放到底了");
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach; after this no lesson list reaches the fragment.
        EventBus.getDefault().unregister(this);
        // Kept until here: a view made again without a saved state has no other source of lessons.
        lessons.clear();
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("CHAPTERFGMCACHEKEY", "onSaveInstanceState: ");
        // The cast works because lessons is an ArrayList; writing it to the bundle needs each Old
        // to be serializable, and the keys here must match those read in onCreateView.
        outState.putSerializable("CHAPTERFGMCACHEKEY", (Serializable) lessons);//章节list
        outState.putString("CACHETEACHNAME", teachName);
        outState.putInt("CACHENUMBER", selectedPosition);
        outState.putBoolean("CACHEISMYCOURSE", isMyCourse);
    }

}
