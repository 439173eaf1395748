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
 * 年份的表格：the picked one is shown in the accent colour.
 */
public class YearGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<PaperTypeYearResult.YearList> years;
    private int selectedPosition = -1;

    public YearGridAdapter(Context context, List<PaperTypeYearResult.YearList> years) {
        this.context = context;
        this.years = years;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        return years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_question_grid, parent, false));
        view.setText(years.get(position).year);
        view.setTextColor(Color.parseColor(position == selectedPosition ? "#fe6e5d" : "#333333"));
        return view;
    }
}
