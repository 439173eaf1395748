/*
 * Fills one list row per lesson with its name, a line with its duration and teacher, and an
 * audition mark. The row at selectedPosition is drawn selected. setSelectedPosition only stores
 * the new position, so the caller must refresh the list afterwards for the change to show.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.TimeFormatUtil;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.List;

/**
 * 课程详情的章节列表: 选中的课时高亮, 别人的课程标出可试听的课时
 */
public class AuditionListAdapter extends BaseAdapter {
    private Context context;
    private List<Old> lessons;
    private String teachName;
    private int selectedPosition;
    private boolean isMyCourse;

    public AuditionListAdapter(Context context, List<Old> lessons, String teachName, int selectedPosition, boolean isMyCourse) {
        this.context = context;
        this.lessons = lessons;
        this.teachName = teachName;
        this.selectedPosition = selectedPosition;
        this.isMyCourse = isMyCourse;
    }

    /**
     * 自己的课程每一课都可以播放
     */
    public boolean isFree() {
        return isMyCourse;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audition_lesson, parent, false);
        }
        Old lesson = lessons.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_lesson_name);
        TextView infoView = convertView.findViewById(R.id.tv_lesson_info);
        nameView.setText(lesson.CnName);
        nameView.setSelected(position == selectedPosition);
        // A non-empty teachName given to the constructor names the teacher on every row; null or
        // empty falls back to each lesson's own TeacherName.
        String teacher = teachName == null || teachName.isEmpty() ? lesson.TeacherName : teachName;
        // NumberUtils.toLong gives 0 for null or non-numeric TimeLen text instead of throwing, so
        // such a lesson shows a zero duration.
        infoView.setText(TimeFormatUtil.formatDuration(NumberUtils.toLong(lesson.TimeLen)) + "  " + teacher);
        // The audition mark shows only when the course is not the user's own and the lesson's
        // FreeTF is "1"; on the user's own courses it never shows.
        convertView.findViewById(R.id.tv_audition).setVisibility(!isFree() && "1".equals(lesson.FreeTF) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
