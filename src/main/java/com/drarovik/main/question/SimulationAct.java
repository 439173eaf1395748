/*
 * Shows a list of exam papers of one kind, chosen by the intent extra "type", and lets the user
 * narrow it by subject and by year. onCreate wires the views, then starts AllPapersTask for the
 * unfiltered list and PaperTypeYearTask for the subject and year options. Tapping a subject or
 * year header toggles a drop-down grid panel; picking a grid item stores the choice in
 * selectedSubjectId or selectedYear and runs FilteredPapersTask, as does a pull-down refresh. Each
 * task fetches on a background thread and refills the shared lists on the UI thread, then notifies
 * the adapters.
 */
package com.drarovik.main.question;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.adapter.PapersListAdapter;
import com.drarovik.main.adapter.SubjectGridAdapter;
import com.drarovik.main.adapter.YearGridAdapter;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.retrofit.Papers;
import com.drarovik.main.retrofit.result.PaperTypeYearResult;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.StringUtils2;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.OnSingleClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SimulationAct extends BaseActivity {

    /**
     * Sent unchanged as "type" in every paper request and passed on to SimulationDetailsAct; only
     * "1" and "2" change the title text.
     */
    private String paperType = "";//1:历年真题,2:模拟试题

    private TextView titleView;//title
    private ImageView downloadButton;//下载按钮
    private RelativeLayout subjectsLayout;//科目的按钮
    private RelativeLayout yearLayout;//年份的按钮
    private ImageView subjectArrow;//科目的下拉箭头
    private ImageView yearArrow;//年份的下拉箭头
    private TextView subjectText;//科目的标题
    private TextView yearText;//年份的标题
    private TextView emptyView;//为空时的标题

    private SmartRefreshLayout refreshLayout;//刷新
    private ListView papersList;//列表数据
    private PapersListAdapter papersAdapter;//列表的适配器

    private LinearLayout subjectPanel;//科目的展开区
    private GridView subjectGrid;//科目展开的gridview
    private SubjectGridAdapter subjectAdapter;

    private LinearLayout yearPanel;//年份的展开区
    private GridView yearGrid;//年份展开的gridview
    private YearGridAdapter yearAdapter;

    //声明papers
    private List<Papers> papers = new ArrayList<>();
    /**
     * These two lists are handed to the grid adapters in onCreate, so PaperTypeYearTask clears and
     * refills them in place and then notifies both adapters.
     */
    private List<PaperTypeYearResult.Subject> subjects = new ArrayList<>();
    private List<PaperTypeYearResult.YearList> years = new ArrayList<>();

    //为true时展开区是收起的
    private boolean subjectCollapsed = true;
    /**
     * Each flag tracks its panel and arrow together: true means the panel is GONE and the arrow
     * rests at 0 degrees, false means VISIBLE with the arrow turned to 180.
     */
    private boolean yearCollapsed = true;

    /**
     * Empty means no subject filter, and FilteredPapersTask then leaves "id" out of the request.
     */
    private String selectedSubjectId = "";//选中的科目ID
    /**
     * Starts empty, so no "year" is sent at first; picking the "全部" year stores "-1", which is not
     * empty, so "year=-1" is sent from then on.
     */
    private String selectedYear = "";//选中的年份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传过来的type的值
        paperType = getIntent().getStringExtra("type");

        //初始化控件
        titleView = findViewById(R.id.tv_top_name);
        downloadButton = findViewById(R.id.iv_xiazai);

        subjectsLayout = findViewById(R.id.rl_subjects);
        yearLayout = findViewById(R.id.rl_year);

        subjectArrow = findViewById(R.id.iv_subjects);
        yearArrow = findViewById(R.id.iv_year);

        subjectText = findViewById(R.id.tv_name);
        yearText = findViewById(R.id.tv_year_name);

        //初始化显示为空时的文本
        emptyView = findViewById(R.id.tv_show);

        //初始化刷新
        refreshLayout = findViewById(R.id.refresh);
        //初始化
        papersList = findViewById(R.id.listView);

        subjectPanel = findViewById(R.id.ll_style_layout);
        // Raising both panels lets the open drop-down draw over the paper list instead of behind
        // it.
        subjectPanel.bringToFront();
        subjectGrid = findViewById(R.id.gridView);

        yearPanel = findViewById(R.id.ll_year_layout);
        yearPanel.bringToFront();
        yearGrid = findViewById(R.id.gridViewYear);

        //列表适配器
        papersAdapter = new PapersListAdapter(this, papers);
        // The adapter reads the same papers list that the tasks clear and refill, which is why
        // they only call notifyDataSetChanged afterwards.
        papersList.setAdapter(papersAdapter);
        //列表的点击时间
        papersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取列表的点击数据
                Papers paper = papers.get(position);
                //跳转
                Bundle args = new Bundle();
                args.putString("paper_id", paper.paper_id);
                args.putString("type", paperType);
                // The detail screen receives the paper id and the same type string this screen was
                // opened with.
                openActivity(SimulationDetailsAct.class, args);
            }
        });

        //科目适配器
        subjectAdapter = new SubjectGridAdapter(this, subjects);
        subjectGrid.setAdapter(subjectAdapter);

        //年份适配器
        yearAdapter = new YearGridAdapter(this,years);
        yearGrid.setAdapter(yearAdapter);


        //判断，根据了判断，展现不同的UI
        if("1".equals(paperType)){
            // Any other type value keeps whatever title the layout defines.
            titleView.setText("历年真题");
        }else if ("2".equals(paperType)){
            titleView.setText("模拟试题");
        }

        // Only pull-down is enabled; each refresh reruns the filtered query with the current
        // subject and year choices.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新的监听事件
                new FilteredPapersTask().execute();
            }
        });

        findViewById(R.id.backButton).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //返回结束页面
                finish();
            }
        });

        //下载的点击事件
        downloadButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Each tap flips the adapter's download flag, so two taps return it to its
                // starting state.
                papersAdapter.setShowDownload(!papersAdapter.isShowDownload());
            }
        });

        //科目的ICON点击
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaperTypeYearResult.Subject subject = subjects.get(position);
                // Marks the tapped cell in the grid; the subject list itself is not changed.
                subjectAdapter.setSelectedPosition(position);
                //判断是否点击了全部
                if("全部".equals(subject.subname)){
                    subjectText.setText("科目");
                    selectedSubjectId = "";
                }else {
                    subjectText.setText(subject.subname);
                    selectedSubjectId = subject.subject_id;
                }

                // Selecting closes the panel, so the flag, text colour and arrow are reset exactly
                // as the header's close branch does, keeping the next header tap an open.
                subjectCollapsed = true;
                //设置文本颜色黑色
                subjectText.setTextColor(Color.parseColor("#333333"));
                //动画
                RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 设置动画时间
                rotate.setDuration(500);
                // 动画停留在结束位置
                rotate.setFillAfter(true);
                //让字段开始执行动画
                subjectArrow.startAnimation(rotate);
                //让筛选数据隐藏
                subjectPanel.setVisibility(View.GONE);
                // This dialog is dismissed in FilteredPapersTask.showPapers once the query
                // returns.
                DialogManager.getInstance().showLoading(SimulationAct.this, getString(R.string.tips_loadind));
                new FilteredPapersTask().execute();

            }
        });
        //年份的点击事件
        yearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaperTypeYearResult.YearList year = years.get(position);

                yearAdapter.setSelectedPosition(position);
                //判断是否点击了全部
                if("全部".equals(year.year)){
                    // Unlike the subject case, "全部" stores "-1" instead of an empty string, so the
                    // year parameter keeps being sent with that value.
                    selectedYear = "-1";
                    yearText.setText("年份");
                }else {
                    selectedYear = year.year;
                    yearText.setText(year.year);
                }

                // Same reset as the subject pick: the year panel closes and its arrow and text
                // return to the closed look.
                yearCollapsed = true;
                //设置文本颜色黑色
                yearText.setTextColor(Color.parseColor("#333333"));
                //动画
                RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 设置动画时间
                rotate.setDuration(500);
                // 动画停留在结束位置
                rotate.setFillAfter(true);
                //让字段开始执行动画
                yearArrow.startAnimation(rotate);
                //让筛选数据隐藏
                yearPanel.setVisibility(View.GONE);
                DialogManager.getInstance().showLoading(SimulationAct.this, getString(R.string.tips_loadind));
                new FilteredPapersTask().execute();
            }
        });

        //科目的点击事件
        subjectsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //判断完开启
                if(subjectCollapsed){
                    subjectCollapsed = false;
                    //设置文本颜色
                    subjectText.setTextColor(Color.parseColor("#fe6e5d"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    subjectArrow.startAnimation(rotate);
                    //把科目展开了
                    subjectPanel.setVisibility(View.VISIBLE);
                }else {//收起科目

                    subjectCollapsed = true;
                    //设置文本颜色和方向
                    subjectText.setTextColor(Color.parseColor("#333333"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    subjectArrow.startAnimation(rotate);

                    subjectPanel.setVisibility(View.GONE);
                }

                // Whichever way the subject panel went, an open year panel is closed too, so at
                // most one drop-down is ever visible.
                if(!yearCollapsed){
                    yearCollapsed = true;
                    //设置文本颜色和方向
                    yearText.setTextColor(Color.parseColor("#333333"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    yearArrow.startAnimation(rotate);

                    yearPanel.setVisibility(View.GONE);
                }
            }
        });

        //年份的点击事件
        yearLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //判断完开启
                if(yearCollapsed){
                    yearCollapsed = false;
                    //设置文本颜色
                    yearText.setTextColor(Color.parseColor("#fe6e5d"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    yearArrow.startAnimation(rotate);
                    //把年份展开了
                    yearPanel.setVisibility(View.VISIBLE);
                }else {//收起年份

                    yearCollapsed = true;
                    //设置文本颜色和方向
                    yearText.setTextColor(Color.parseColor("#333333"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    yearArrow.startAnimation(rotate);
                    //年份隐藏
                    yearPanel.setVisibility(View.GONE);
                }

                // Mirror of the subject header: any open subject panel is closed, keeping only one
                // drop-down on screen.
                if(!subjectCollapsed) {
                    subjectCollapsed = true;
                    //设置文本颜色和方向
                    subjectText.setTextColor(Color.parseColor("#333333"));
                    //动画
                    RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 设置动画时间
                    rotate.setDuration(500);
                    // 动画停留在结束位置
                    rotate.setFillAfter(true);
                    //让字段开始执行动画
                    subjectArrow.startAnimation(rotate);

                    subjectPanel.setVisibility(View.GONE);
                }
            }
        });
        // One loading dialog covers both start-up tasks; both result handlers call dismiss, so the
        // first task to return is the one that dismisses it.
        DialogManager.getInstance().showLoading(this, getString(R.string.tips_loadind));
        //初始化数据
        new AllPapersTask().execute();
        new PaperTypeYearTask().execute();
    }


    @Override
    protected int getContentView() {
        // Layout resource for this screen; every view id looked up in onCreate must exist in it.
        return R.layout.layout_question_list;
    }

    /**
     * Loads the unfiltered paper list once at start-up and writes the result into the activity's
     * papers list.
     */
    private class AllPapersTask extends AsyncTask<String, Void, List<Papers>> {
        private String errorMessage = "";

        @Override
        protected List<Papers> doInBackground(String... params) {
            return fetchPapers(params);
        }

        @Override
        protected void onPostExecute(List<Papers> paperList) {
            showPapers(paperList);
        }

        /**
         * Runs off the UI thread; returns null when there is no network, when the server reports
         * failure, or when any exception is thrown.
         */
        protected List<Papers> fetchPapers(String... params) {
            try {
                LogUtil.d("异步线程下载数据...");
                App app = (App) getApplicationContext();
                if (app != null && app.isNetworkAvailable()) {
                    Map<String, Object> reqArgs = new HashMap<>();
                    // Request parameters are user id, exam id and paper type, with no subject or
                    // year.
                    reqArgs.put("uid", App.getUserId());
                    reqArgs.put("examid", App.getExamId());
                    reqArgs.put("type", paperType);

                    APIUtils.RequestBuilder<Papers[]> requestBuilder = new APIUtils.RequestBuilder<Papers[]>(null, Papers[].class);
                    JSONCallback<Papers[]> callback = requestBuilder.request(getResources(), R.string.api_paper_url, reqArgs, SimulationAct.this);
                    if (callback.getSuccess()) {
                        // Arrays.asList wraps the returned array; a null array would throw here,
                        // and the catch below turns that into a null result.
                        return Arrays.asList(callback.getData());
                    } else {
                        this.errorMessage = callback.getMsg();
                        LogUtil.d("下载网络异常:" + callback.getMsg());
                    }
                } else {
                    LogUtil.d("获取上下文失败或网络不可用!");
                }
            } catch (Exception ex) {
                LogUtil.e("异步线程下载数据异常:" + ex.getMessage(), ex);
            }
            return null;
        }

        protected void showPapers(List<Papers> papers) {
            LogUtil.d("前台数据处理...");
            DialogManager.getInstance().dismiss();
            // Clearing and refilling keeps the list object the adapter holds. A null or empty
            // result leaves it empty and shows emptyView; for example 3 papers returned gives size
            // 3, so emptyView is GONE.
            if (SimulationAct.this.papers.size() > 0)
                SimulationAct.this.papers.clear();
            if (papers != null && papers.size() > 0)
                SimulationAct.this.papers.addAll(papers);
            SimulationAct.this.papersAdapter.notifyDataSetChanged();
            emptyView.setVisibility(SimulationAct.this.papers.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Fetches papers with the current subject and year filters; used by pull-down refresh and by
     * both grid picks.
     */
    private class FilteredPapersTask extends AsyncTask<String, Void, List<Papers>> {
        private String errorMessage = "";

        @Override
        protected List<Papers> doInBackground(String... params) {
            return fetchPapers(params);
        }

        @Override
        protected void onPostExecute(List<Papers> paperList) {
            showPapers(paperList);
        }

        protected List<Papers> fetchPapers(String... params) {
            try {
                LogUtil.d("异步线程下载数据...");
                App app = (App) getApplicationContext();
                if (app != null && app.isNetworkAvailable()) {
                    // selectedSubjectId and selectedYear are read here on the background thread,
                    // so the values used are those current when the task starts running.
                    Map<String, Object> reqArgs = new HashMap<>();
                    reqArgs.put("uid", App.getUserId());
                    reqArgs.put("examid", App.getExamId());
                    reqArgs.put("type", paperType);
                    //判断科目是否为空
                    if (!StringUtils2.isEmpty(selectedSubjectId)) {
                        reqArgs.put("id", selectedSubjectId);
                    }
                    //判断是否选择了年份
                    if (!StringUtils2.isEmpty(selectedYear)) {
                        reqArgs.put("year", selectedYear);
                    }

                    // Same endpoint as the unfiltered task; only the optional "id" and "year"
                    // entries differ.
                    APIUtils.RequestBuilder<Papers[]> requestBuilder = new APIUtils.RequestBuilder<Papers[]>(null, Papers[].class);
                    JSONCallback<Papers[]> callback = requestBuilder.request(getResources(), R.string.api_paper_url, reqArgs, SimulationAct.this);
                    if (callback.getSuccess()) {
                        return Arrays.asList(callback.getData());
                    } else {
                        this.errorMessage = callback.getMsg();
                        LogUtil.d("下载网络异常:" + callback.getMsg());
                    }
                } else {
                    LogUtil.d("获取上下文失败或网络不可用!");
                }
            } catch (Exception ex) {
                LogUtil.e("异步线程下载数据异常:" + ex.getMessage(), ex);
            }
            return null;
        }

        protected void showPapers(List<Papers> papers) {
            LogUtil.d("前台数据处理...");
            // Always ends the refresh animation, even when the query came from a grid pick rather
            // than a pull.
            refreshLayout.finishRefresh();
            DialogManager.getInstance().dismiss();
            // errorMessage is set only when the server answers with failure; no network or an
            // exception leaves it empty, so those cases show no toast, just the empty list.
            if (StringUtils.isNotBlank(this.errorMessage)) {
                ToastUtil.show("" + this.errorMessage);
            }
            // Each run replaces the whole list, so when runs overlap the one that returns last
            // decides what is shown.
            if (SimulationAct.this.papers.size() > 0)
                SimulationAct.this.papers.clear();
            if (papers != null && papers.size() > 0)
                SimulationAct.this.papers.addAll(papers);
            SimulationAct.this.papersAdapter.notifyDataSetChanged();
            // With no papers, for example after a failed request, emptyView is VISIBLE; otherwise
            // it is hidden.
            emptyView.setVisibility(SimulationAct.this.papers.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Loads the subject and year options in one response and fills both grid lists.
     */
    private class PaperTypeYearTask extends AsyncTask<String, Void, PaperTypeYearResult> {
        private String errorMessage = "";

        @Override
        protected PaperTypeYearResult doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(PaperTypeYearResult data) {
            showResult(data);
        }

        protected PaperTypeYearResult fetchData(String... params) {
            try {
                LogUtil.d("异步线程下载数据...");
                App app = (App) getApplicationContext();
                if (app != null && app.isNetworkAvailable()) {
                    Map<String, Object> reqArgs = new HashMap<>();

                    // Only exam id and user id are sent, not the paper type, so the options do not
                    // depend on which type the screen shows.
                    reqArgs.put("examid", App.getExamId());
                    reqArgs.put("uid", App.getUserId());

                    APIUtils.RequestBuilder<PaperTypeYearResult> requestBuilder = new APIUtils.RequestBuilder<PaperTypeYearResult>(null, PaperTypeYearResult.class);
                    // The response type holds separate year and subject collections, copied below
                    // into the two grid lists.
                    JSONCallback<PaperTypeYearResult> callback = requestBuilder.request(getResources(), R.string.api_paper_year_url, reqArgs, SimulationAct.this);
                    if (callback.getSuccess()) {
                        return callback.getData();
                    } else {
                        this.errorMessage = callback.getMsg();
                        LogUtil.d("下载网络异常:" + callback.getMsg());
                    }
                } else {
                    LogUtil.d("获取上下文失败或网络不可用!");
                }
            } catch (Exception ex) {
                LogUtil.e("异步线程下载数据异常:" + ex.getMessage(), ex);
            }
            return null;
        }

        protected void showResult(PaperTypeYearResult yearResult) {
            LogUtil.d("前台数据处理...");
            // Shares the start-up loading dialog with AllPapersTask; whichever finishes first
            // dismisses it.
            DialogManager.getInstance().dismiss();
            if (StringUtils.isNotBlank(this.errorMessage)) {
                // A failure here is only logged; the grids are simply left empty.
                LogUtil.d("年份..." + this.errorMessage);
            }
            // Both lists are cleared before refilling, so a null result or a null field leaves
            // that grid empty; the adapters' selected positions are not reset here.
            if (SimulationAct.this.years.size() > 0)
                SimulationAct.this.years.clear();
            if(subjects.size() > 0)
                subjects.clear();
            if (yearResult != null ){
                if(yearResult.year != null)
                    SimulationAct.this.years.addAll(yearResult.year);
                if(yearResult.subject != null)
                    subjects.addAll(yearResult.subject);
            }
            // Both grids redraw from the refilled lists; without these calls they would keep
            // showing stale cells.
            subjectAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
        }
    }


}
