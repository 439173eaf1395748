package com.drarovik.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovik.main.retrofit.result.PaperTypeYearResult;
import com.drarovik.main.tjwx.R;

import java.util.List;

/**
 * 科目的表格：the picked one is shown in the accent colour.
 */
public class SubjectGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<PaperTypeYearResult.Subject> subjects;
    private int selectedPosition = -1;

    public SubjectGridAdapter(Context context, List<PaperTypeYearResult.Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_question_grid, parent, false));
        view.setText(subjects.get(position).subname);
        view.setTextColor(Color.parseColor(position == selectedPosition ? "#fe6e5d" : "#333333"));
        return view;
    }
}
