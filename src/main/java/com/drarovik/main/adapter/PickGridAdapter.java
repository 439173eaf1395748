/*
 * Grid adapter shared by the pickers: each item becomes one text cell whose label a subclass
 * supplies through label, and the cell at selectedPosition gets a different colour from the rest.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovik.main.tjwx.R;

import java.util.List;

/**
 * 科目和年份的表格：one text per item; the picked one is shown in the accent colour.
 */
public abstract class PickGridAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called; that
     * method refreshes the grid itself.
     */
    private int selectedPosition = -1;

    /**
     * The constructor is package-private, so only adapters in this package can extend the grid.
     */
    PickGridAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String label(T item);

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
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
        // The root of item_question_grid must be a TextView, since the inflated or recycled view
        // is cast to one.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_question_grid, parent, false));
        view.setText(label(items.get(position)));
        view.setTextColor(Color.parseColor(position == selectedPosition ? "#fe6e5d" : "#333333"));
        return view;
    }
}
