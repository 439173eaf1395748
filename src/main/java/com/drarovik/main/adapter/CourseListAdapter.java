/*
 * Lists the user's courses, one row per MeCourseResult.Res showing its name and class count, and
 * reuses the row view that Android hands back.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovik.main.retrofit.result.MeCourseResult;
import com.drarovik.main.tjwx.R;

import java.util.List;

/**
 * 教学管理列表: 课程名和课时
 */
public class CourseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<MeCourseResult.Res> items;

    public CourseListAdapter(Context context, List<MeCourseResult.Res> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the row's root in the
            // XML are not applied; the row takes the list's defaults.
            convertView = View.inflate(context, R.layout.layout_mecourse_res_item, null);
        }
        // Rows are bound by position from the list given to the constructor, which the adapter
        // keeps as the same object.
        MeCourseResult.Res item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.CnName);
        ((TextView) convertView.findViewById(R.id.tv_size)).setText("课时： " + item.ClassNum);
        return convertView;
    }
}
