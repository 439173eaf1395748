/*
 * Shows an expandable list where each group is a StoreInfo and its children are the CourseItem
 * list stored in the map under that group's getId. Every child lookup goes through the group's id,
 * so the map must hold a list for each group's id before the list is expanded. Group rows are
 * plain text views; child rows show name, price and class count through formatted string
 * resources.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarovik.main.retrofit.CourseItem;
import com.drarovik.main.retrofit.StoreInfo;
import com.drarovik.main.tjwx.R;

import java.util.List;
import java.util.Map;

/**
 * 订单列表: 组为班级类别, 子项为班级
 */
public class StoreCourseAdapter extends BaseExpandableListAdapter {
    private List<StoreInfo> groups;
    /**
     * Keyed by StoreInfo.getId; the adapter keeps the caller's map and list as they are, so
     * changes the caller makes show after a refresh.
     */
    private Map<String, List<CourseItem>> children;
    private Context context;

    public StoreCourseAdapter(List<StoreInfo> groups, Map<String, List<CourseItem>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not follow rows by
        // id across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_group, parent, false);
        }
        ((TextView) convertView).setText(groups.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_course, parent, false);
        }
        CourseItem item = (CourseItem) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_course_price)).setText(context.getString(R.string.order_price, item.price));
        ((TextView) convertView.findViewById(R.id.tv_course_class_num)).setText(context.getString(R.string.order_class_num, item.classnum));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
