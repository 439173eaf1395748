/*
 * Lists a user's purchased courses in an ExpandableListView, from the orders list handed to the
 * constructor. onCreateView reads only the first entry, splits its taocan and classs lists into
 * groups, and opens every group. Tapping a course opens OrderDetailsAct with that course's
 * detailid. storeInfos holds the groups in display order, and storeCourses maps each group id to
 * its courses. The adapter and the child click handler both read these two collections.
 */
package com.drarovik.main.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.drarovik.main.adapter.StoreCourseAdapter;
import com.drarovik.main.retrofit.CourseItem;
import com.drarovik.main.retrofit.StoreInfo;
import com.drarovik.main.retrofit.result.OrdersListResult;
import com.drarovik.main.tjwx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi", "ValidFragment"})
public class OrderFragment extends Fragment {

    private List<OrdersListResult> orders = new ArrayList<>();
    private View rootView;
    private ExpandableListView courseList;
    private LinearLayout emptyLayout;
    // Group order as shown in the list; position i here is group position i in the adapter and
    // click handler.
    private List<StoreInfo> storeInfos = new ArrayList<>();
    // Keyed by StoreInfo id, "0" or "1", not by position, so a lookup always goes through
    // storeInfos first.
    private Map<String, List<CourseItem>> storeCourses = new HashMap<>();
    private StoreCourseAdapter adapter;

    public OrderFragment(List<OrdersListResult> data) {

        this.orders = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_order_switch, null);
        courseList = rootView.findViewById(R.id.listCourses);
        emptyLayout = rootView.findViewById(R.id.layout_empty_shopcart);
        // The groups are built anew for each view, so a view made again shows each group once.
        storeInfos.clear();
        storeCourses.clear();

        // Only the first entry, index 0, is read. Its taocan list forms group "0", packages, shown
        // first, and classs group "1", single subjects. With both null the empty layout shows.
        if (orders.size() > 0) {
            if (orders.get(0).taocan == null && orders.get(0).classs == null) {
                courseList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                if (orders.get(0).taocan != null) {   //先显示套餐班级

                    List<CourseItem> courses = new ArrayList<>();
                    storeInfos.add(new StoreInfo("0", "套餐班级"));
                    for (int j = 0; j < orders.get(0).taocan.size(); j++) {
                        // Child ids join the group id and index, so the third taocan item gets
                        // "0-2". Price, picture path, detailid, class count and end date are
                        // copied from the entry.
                        courses.add(new CourseItem("0-" + j, orders.get(0).taocan.get(j).proname,
                                Double.valueOf(orders.get(0).taocan.get(j).price), orders.get(0).taocan.get(j).picpath, orders.get(0).taocan.get(j).detailid, orders.get(0).taocan.get(j).classnum, orders.get(0).taocan.get(j).EndDate));
                    }
                    storeCourses.put(storeInfos.get(0).getId(), courses);
                }
                if (orders.get(0).classs != null) {
                    List<CourseItem> courses2 = new ArrayList<>();
                    storeInfos.add(new StoreInfo("1", "单科班级"));
                    for (int j = 0; j < orders.get(0).classs.size(); j++) {
                        courses2.add(new CourseItem("1-" + j, orders.get(0).classs.get(j).proname,
                                Double.valueOf(orders.get(0).classs.get(j).price), orders.get(0).classs.get(j).picpath, orders.get(0).classs.get(j).detailid, orders.get(0).classs.get(j).classnum, orders.get(0).classs.get(j).EndDate));
                    }
                    // Both branches store under id "1": with taocan present, the classs group is
                    // storeInfos.get(1), otherwise it is storeInfos.get(0), and both were created
                    // with id "1".
                    if (orders.get(0).taocan != null) {
                        storeCourses.put(storeInfos.get(1).getId(), courses2);
                    } else storeCourses.put(storeInfos.get(0).getId(), courses2);

                }
                courseList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            courseList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is built even in the empty case, with empty group and course collections.
        adapter = new StoreCourseAdapter(storeInfos, storeCourses, getContext());
        // A null indicator hides the default expand arrow.
        courseList.setGroupIndicator(null);
        courseList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        courseList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {


            }
        });
        courseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Maps the click back to data in three steps: group position to storeInfos id, id
                // to that group's course list, child position to the course. For example, group 1
                // child 0 gives the first classs course when both groups exist.
                String detailid = storeCourses.get(storeInfos.get(groupPosition).getId()).get(childPosition).getDetailId();
                Log.d("OrderFragment", "点击子组件..." + detailid);

                Intent intent = new Intent(getContext(), OrderDetailsAct.class);
                intent.putExtra("detailid", detailid);

                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
        courseList.setAdapter(adapter);
        // Every group is expanded after the adapter is set; the count is 0, 1 or 2.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            courseList.expandGroup(i);
        }
        return rootView;
    }
}
