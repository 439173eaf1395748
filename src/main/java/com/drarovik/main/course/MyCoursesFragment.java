/*
 * Shows the signed-in user's courses in two lists: a flat list of single courses and an expandable
 * list of programme groups whose children are their classes. onCreateView finds the views, builds
 * both adapters and their listeners, then starts a CoursesLoadTask, and pull-to-refresh starts
 * another. The task requests the courses for the current uid off the main thread, saves a
 * successful answer to CourseCacheStore, then on the main thread clears both backing lists, sorts
 * the results by ProType into them and notifies both adapters. Tapping a course or a class opens
 * MyCourseAct with that entry's IDs.
 */
package com.drarovik.main.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovik.main.adapter.CourseListAdapter;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.db.CourseCacheStore;
import com.drarovik.main.retrofit.result.MeCourseResult;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.NonExpandableListView;
import com.drarovik.main.view.NonScrollListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：课程页面Fragment
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MyCoursesFragment extends Fragment {
    private View contentView;
    private RelativeLayout layout;
    // 教学管理列表
    private CourseListAdapter courseListAdapter;
    private NonScrollListView mainListView;
    // 专业大纲列表
    private ExpandableCourseAdapter expandAdapter;
    private NonExpandableListView coursesList;
    // Backs CourseListAdapter and holds the res of each ProType "2" result; updateCourses refills
    // it in place.
    private List<MeCourseResult.Res> courseItems = new ArrayList<MeCourseResult.Res>();
    // Backs ExpandableCourseAdapter and holds one copied group per ProType "1" result.
    private List<MeCourseResult> courseGroups = new ArrayList<MeCourseResult>();
    private SmartRefreshLayout refreshLayout;
    private ImageView logoView, orderIcon;
    private TextView cityText, titleText, hintText, emptyText;
    private LinearLayout cityLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated once per fragment instance; later calls reuse it but still
        // find the views again, build new adapters and start a new load.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_main_course, null);
        }
        findViews();
        setupViews();
        // Each view creation starts a fresh network load.
        loadData();
        return contentView;
    }

    /**
     * 描述：加载课程数据。
     */
    private void loadData() {
        // AsyncTask allows one execute per instance, so each load creates a new task.
        CoursesLoadTask task = new CoursesLoadTask();
        task.execute();
    }

    /**
     * 描述：初始化UI及事件等。
     */
    private void setupViews() {
        //加载教学管理列表
        courseListAdapter = new CourseListAdapter(getActivity(), courseItems);
        // The adapter reads courseItems directly, so updateCourses only has to mutate it and call
        // notifyDataSetChanged.
        mainListView.setAdapter(courseListAdapter);
        // 加载专业大纲列表
        expandAdapter = new ExpandableCourseAdapter();
        // 去ExpandableListView默认的展开图标
        coursesList.setGroupIndicator(null);
        //监听事件
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击列表开始上课,跳转到课程详情Activity
                Intent intent = new Intent(getActivity(), MyCourseAct.class);
                // The tap position indexes courseItems directly; SCID goes out as class_id and the
                // course's JGCID as JGCID.
                intent.putExtra("class_id", courseItems.get(position).SCID);
                intent.putExtra("JGCID", courseItems.get(position).getJGCID());
                startActivity(intent);
            }
        });
        // Only pull-down refresh is used, with no paging.
        refreshLayout.setEnableLoadMore(false);
        //刷新监听
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                //刷新数据
                CoursesLoadTask task = new CoursesLoadTask();
                // updateCourses calls finishRefresh before looking at the result, so the refresh
                // indicator stops on success, failure or exception alike.
                task.execute();
            }
        });
        //点击列表展开
        coursesList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only one group is tracked, but each arrow follows its own group's expanded
                // state; this only redraws the groups.
                expandAdapter.setSelectedGroup(groupPosition);
            }

        });
        //点击列表收起
        coursesList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // -1 means no group is selected.
                expandAdapter.setSelectedGroup(-1);
            }
        });
        //开始上课
        coursesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // 点击列表开始上课,跳转到课程详情Activity
                Intent intent = new Intent(getActivity(), MyCourseAct.class);
                // The tapped child is found through its group's classs list; tcid is sent here in
                // addition to the IDs the flat list sends.
                intent.putExtra("class_id", courseGroups.get(groupPosition).classs.get(childPosition).SCID);
                intent.putExtra("JGCID", courseGroups.get(groupPosition).classs.get(childPosition).getJGCID());
                intent.putExtra("tcid", courseGroups.get(groupPosition).classs.get(childPosition).getTCID());
                startActivity(intent);
                // Returning true marks the child tap as handled.
                return true;
            }
        });
        //设置数据
        coursesList.setAdapter(expandAdapter);
    }

    /**
     * 控件初始化
     */
    private void findViews() {
        refreshLayout = contentView.findViewById(R.id.refresh);
        layout = contentView.findViewById(R.id.rl_layout);
        logoView = contentView.findViewById(R.id.iv_log);
        cityLayout = contentView.findViewById(R.id.ll_city);
        cityText = contentView.findViewById(R.id.business_city);
        orderIcon = contentView.findViewById(R.id.iv_order);
        emptyText = contentView.findViewById(R.id.gv_show);
        coursesList = contentView.findViewById(R.id.listCourses);
        titleText = contentView.findViewById(R.id.textView);
        hintText = contentView.findViewById(R.id.lv_show);
        mainListView = contentView.findViewById(R.id.listView);
    }

    /**
     * 描述：异步线程加载课程数据。
     */
    private class CoursesLoadTask extends AsyncTask<String, Void, List<MeCourseResult>> {
        private String errorMessage = "";

        @Override
        protected List<MeCourseResult> doInBackground(String... params) {
            return loadCourses(params);
        }

        @Override
        protected void onPostExecute(List<MeCourseResult> result) {
            updateCourses(result);
        }

        /**
         * 描述：加载异步线程内容
         */
        protected List<MeCourseResult> loadCourses(String... params) {
            try {
                LogUtil.debug("异步线程下载数据...");
                // Any exception here, including one raised when no activity is available, is
                // logged by the catch below and ends as null.
                App appContext = ((App) getActivity().getApplicationContext());
                if (appContext == null || !appContext.isNetworkAvailable()) {
                    LogUtil.debug("获取上下文失败或网络不可用!");
                    return null;
                }
                Map<String, Object> args = new HashMap<>();
                args.put("uid", App.getUid());
                // The callback's success flag and data are read right after this call, on this
                // background thread.
                JSONCallback<MeCourseResult[]> jsonCallback = new APIUtils.RequestBuilder<MeCourseResult[]>
                        (null, MeCourseResult[].class).request(getResources(), R.string.api_courses_url, args, getActivity());
                if (jsonCallback.getSuccess()) {
                    CourseCacheStore cacheStore = new CourseCacheStore();
                    // The cache is written under the uid only on success, before the result is
                    // handed back.
                    cacheStore.saveCourses(App.getUid(), jsonCallback.getData());
                    // Arrays.asList gives a fixed-size list over the array; updateCourses only
                    // reads it.
                    return Arrays.asList(jsonCallback.getData());
                } else {
                    errorMessage = jsonCallback.getMsg();
                    LogUtil.debug("下载网络异常:" + jsonCallback.getMsg());
                }
            } catch (Exception e) {
                LogUtil.error("异步线程下载数据异常:" + e.getMessage(), e);
            }
            return null;
        }

        protected void updateCourses(List<MeCourseResult> result) {
            DialogManager.getInstance().dismiss();
            //关闭刷新
            refreshLayout.finishRefresh();
            // Only a failure message from the server is shown; a missing network or an exception
            // leaves errorMessage empty.
            if (StringUtils.isNotBlank(errorMessage)) {
                ToastUtil.show(errorMessage);
            }
            //刷新前先清理数据
            if (courseItems.size() > 0) {
                courseItems.clear();
            }
            if (courseGroups.size() > 0) {
                courseGroups.clear();
            }
            // For results [A with ProType "1" and 3 classes, B with ProType "2" and a res, C with
            // ProType null], courseGroups gets a copy of A with 3 children, courseItems gets B's
            // res, and C is skipped; any other ProType is also skipped.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    //专业大纲
                    if (result.get(i).ProType != null
                            && "1".equals(result.get(i).ProType)) {
                        // A new object is filled instead of adding the result itself; addAll below
                        // needs a new MeCourseResult to already hold a non-null classs list.
                        MeCourseResult itemGroup = new MeCourseResult();
                        itemGroup.ProName = result.get(i).ProName;
                        itemGroup.JG_ProID = result.get(i).JG_ProID;
                        itemGroup.ProType = result.get(i).ProType;
                        itemGroup.EndDate = result.get(i).EndDate;
                        itemGroup.AllJGCID = result.get(i).AllJGCID;
                        itemGroup.PicPath = result.get(i).PicPath;
                        itemGroup.ClassNum = result.get(i).ClassNum;
                        if (result.get(i).classs != null && result.get(i).classs.size() > 0) {
                            itemGroup.classs.addAll(result.get(i).classs);
                        }
                        courseGroups.add(itemGroup);
                    }
                    if (result.get(i).ProType != null
                            && "2".equals(result.get(i).ProType)) {
                        // A ProType "2" result without a res adds nothing.
                        if (result.get(i).res != null) {
                            courseItems.add(result.get(i).res);
                        }
                    }
                }
            }
            // The adapters are notified whatever came, so an empty answer empties the lists.
            expandAdapter.notifyDataSetChanged();
            courseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述：我的课程项的组ViewHolder。
     */
    static class GroupViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView arrowIcon;
    }

    /**
     * 描述：我的课程项的子项ViewHolder。
     */

    static class ChildViewHolder {
        TextView nameText;
        TextView sizeText;
    }

    /**
     * 描述：自定义可展开列表适配器
     */
    class ExpandableCourseAdapter extends BaseExpandableListAdapter {
        private int selectedGroup = -1;

        @Override
        public boolean hasStableIds() {
            // Group IDs are the group position and child IDs are group times 100 plus child, e.g.
            // group 2, child 5 gives 205; child IDs stay distinct only while every group has fewer
            // than 100 children, since group 0 child 100 and group 1 child 0 both give 100.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener set in setupViews to
            // receive taps.
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return courseGroups.get(groupPosition).classs
                    != null ? courseGroups.get(groupPosition).classs
                    .get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 100 + childPosition;
        }

        public void setSelectedGroup(int selectedGroup) {
            this.selectedGroup = selectedGroup;
            this.notifyDataSetChanged();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                // A fresh row is inflated only when there is no recycled view to reuse.
                convertView = View.inflate(getActivity(), R.layout.layout_mecourse_res_item, null);
                holder = new ChildViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.sizeText = convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            }
            holder.nameText.setText(courseGroups.get(groupPosition).classs.get(childPosition).CnName);
            holder.sizeText.setText("课时： " + courseGroups.get(groupPosition).classs.get(childPosition).ClassNum);
            int i = courseGroups.get(groupPosition).classs.size();
            System.out.println(i + "-----------------");
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return courseGroups.get(groupPosition).classs.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return courseGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return courseGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView != null) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getActivity(), R.layout.activity_my_courses_item_group, null);
                holder = new GroupViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.sizeText = convertView.findViewById(R.id.tv_size);
                holder.arrowIcon = convertView.findViewById(R.id.iv_no_show);
                convertView.setTag(holder);
            }
            // The arrow follows the isExpanded value the list passes in for this group.
            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.drawable.arrow_end);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.arrow_right);
            }

            holder.nameText.setText(courseGroups.get(groupPosition).ProName);
            // The second text of a group row shows the group's EndDate.
            holder.sizeText.setText(courseGroups.get(groupPosition).EndDate);
            return convertView;
        }
    }
}
