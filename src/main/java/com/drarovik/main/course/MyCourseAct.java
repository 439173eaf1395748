/*
 * Loads a class's lessons from the server and lists them, splitting new-course lessons from old
 * ones and new-course lessons further by teacher. onCreate wires the views and starts
 * LessonLoadTask, whose onPostExecute rebuilds newLessons, oldLessons and the two teacher lists.
 * The tab and teacher buttons then copy one of those lists into displayedLessons, which the
 * adapter renders. Tapping a row opens CourseDetailsAct with the shown list posted as a sticky
 * event. The play button runs DownloadUrlTask, which fetches a download address and opens
 * DownloadAct through the storage-permission check in downloadWithPermission.
 */
package com.drarovik.main.course;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.db.CourseCacheStore;
import com.drarovik.main.retrofit.result.Lesson;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.AppVersionUtil;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.DownloadFactory;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.StringUtils2;
import com.drarovik.main.utils.TimeFormatUtil;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.OnSingleClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的课程
 */
public class MyCourseAct extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private LinearLayout typeLayout, teacherLayout;
    private TextView teacherName1View, teacherName2View;
    private TextView noDataView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout footerLayout;
    private boolean ready = false;
    private String classId = "", className;
    private ListView courseList;
    private TextView freeExperienceButton, myCourseButton, playRecordButton;
    private ImageButton backButton;
    private int newStatus;//新老课程状态 1为新课 0为老课
    /**
     * Read from the "course" key of the "newcourse" preferences; the default is true for new
     * courses and false for old ones.
     */
    private boolean courseFlag;
    /**
     * When not empty, this id is added to the lesson request and replaces classId as the classId
     * of the download-address request.
     */
    private String alternateClassId = "";
    /**
     * Passed on unchanged to CourseDetailsAct as "tcid".
     */
    private String teacherCourseId = "";
    /**
     * Set to true only when the intent carries new_status 1.
     */
    private boolean isNewStatus;

    public MyCourseAct() {
        LogUtil.debug("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("");
        SharedPreferences sharedPreferences = getSharedPreferences("newcourse", Context.MODE_PRIVATE);
        this.courseList = this.findViewById(R.id.listCourses);
        this.refreshLayout = this.findViewById(R.id.refresh);
        this.footerLayout = this.findViewById(R.id.my_course_footer);
        this.backButton = this.findViewById(R.id.backButton);
        this.freeExperienceButton = this.findViewById(R.id.btn_free_experience);
        this.myCourseButton = this.findViewById(R.id.btn_my_course);
        this.playRecordButton = this.findViewById(R.id.btn_play_record);
        this.typeLayout = this.findViewById(R.id.ll_type);
        this.noDataView = this.findViewById(R.id.nodata_view);
        teacherLayout = this.findViewById(R.id.ll_teacher);
        teacherName1View = findViewById(R.id.tv_teacher_name1);
        teacherName2View = findViewById(R.id.tv_teacher_name2);

        this.freeExperienceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });

        this.myCourseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Kept in a field rather than a local because downloadWithPermission may run again
                // later, after the permission is granted, and must still find the intent.
                downloadIntent = new Intent(MyCourseAct.this, DownloadAct.class);
                downloadIntent.putExtra("page_index", 1);
                downloadWithPermission();
            }
        });

        this.playRecordButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MyCourseAct.this, PlayRecordActivity.class);
                startActivity(intent);
            }
        });

        // Only pull-to-refresh is enabled. Each refresh runs a new LessonLoadTask, which clears
        // and refills every lesson list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new LessonLoadTask().execute();
            }
        });

        Intent intent = this.getIntent();
        if (intent != null) {
            // Each getStringExtra returns null for a missing extra, so classId can end up null
            // even though its field starts as an empty string.
            this.classId = intent.getStringExtra("class_id");
            this.className = intent.getStringExtra("class_name");
            this.newStatus = intent.getIntExtra("new_status", 0);
            this.alternateClassId = intent.getStringExtra("");
            this.teacherCourseId = intent.getStringExtra("tcid");
        }
        LogUtil.debug("输出newStatus:" + newStatus);
        // A new course also stores a NewStatus flag through AppVersionUtil; any other value,
        // including the default 0, is handled as an old course.
        if (newStatus == 1) {
            AppVersionUtil.putBoolean(this, "NewStatus", true);
            this.isNewStatus = true;
            this.courseFlag = sharedPreferences.getBoolean("course", true);
            LogUtil.debug("");
        } else {
            this.courseFlag = sharedPreferences.getBoolean("course", false);
        }
        // 初始化界面
        if (courseList != null) {
            // lessonAdapter is a field initializer declared further down, so it already exists
            // when onCreate runs.
            this.courseList.setAdapter(this.lessonAdapter);
        }
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyCourseAct.this.finish();
            }
        });
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayedLessons directly, since the adapter reads rows
                // from the same list.
                Old lesson = displayedLessons.get(position);
                Intent intent = new Intent(App.getContext(), CourseDetailsAct.class);
                intent.putExtra("scid", classId);
                intent.putExtra("", alternateClassId);
                intent.putExtra("tcid", teacherCourseId);
                intent.putExtra("scname", lesson.CnName);
                intent.putExtra("videourl", lesson.getVideoUrl());
                // This is the row's index within the list currently shown, not within the full
                // lesson set.
                intent.putExtra("number", position);
                intent.putExtra("teachname", "");
                intent.putExtra("lessonid", lesson.LessonID);
                intent.putExtra("pos", 0);
                intent.putExtra("desc", "");
                intent.putExtra("isMyCourse", true);
                // Posted as sticky so the detail screen can still receive the list after it starts
                // and registers, later than this post.
                EventBus.getDefault().postSticky(displayedLessons);
                MyCourseAct.this.startActivity(intent);
            }
        });
        findViewById(R.id.tv_news).setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The teacher row is shown again only when both teacher lists have lessons; the
                // first teacher is highlighted, matching newLessons, which holds teacher 1's
                // lessons in that case.
                if (teacher1Lessons != null && teacher1Lessons.size() > 0 && teacher2Lessons != null && teacher2Lessons.size() > 0) {
                    teacherLayout.setVisibility(View.VISIBLE);
                    teacherName1View.setBackgroundResource(R.drawable.adw_b);
                    teacherName2View.setBackgroundResource(R.drawable.adw);
                } else {
                    teacherLayout.setVisibility(View.GONE);
                }
                findViewById(R.id.tv_news).setBackgroundResource(R.drawable.adw_b);
                findViewById(R.id.tv_olds).setBackgroundResource(R.drawable.adw);
                // displayedLessons is cleared and refilled rather than pointed at the source list.
                // If it were the same object, the next clear would also empty newLessons or
                // oldLessons.
                displayedLessons.clear();
                displayedLessons.addAll(newLessons);
                // The empty-state view appears whenever the chosen list has no lessons.
                noDataView.setVisibility(displayedLessons.size() <= 0 ? View.VISIBLE : View.GONE);
                lessonAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_olds).setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Old lessons are not split by teacher, so the teacher row is hidden on this tab.
                teacherLayout.setVisibility(View.GONE);
                findViewById(R.id.tv_olds).setBackgroundResource(R.drawable.adw_b);
                findViewById(R.id.tv_news).setBackgroundResource(R.drawable.adw);
                displayedLessons.clear();
                displayedLessons.addAll(oldLessons);
                noDataView.setVisibility(displayedLessons.size() <= 0 ? View.VISIBLE : View.GONE);
                lessonAdapter.notifyDataSetChanged();
            }
        });
        // Shows only the first teacher's lessons and moves the highlight to that name.
        teacherName1View.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                teacherName1View.setBackgroundResource(R.drawable.adw_b);
                teacherName2View.setBackgroundResource(R.drawable.adw);
                displayedLessons.clear();
                displayedLessons.addAll(teacher1Lessons);
                noDataView.setVisibility(displayedLessons.size() > 0 ? View.GONE : View.VISIBLE);
                lessonAdapter.notifyDataSetChanged();
            }
        });
        // Same as the first teacher, but shows the lessons whose teacher name differs from the
        // first lesson's.
        teacherName2View.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                teacherName2View.setBackgroundResource(R.drawable.adw_b);
                teacherName1View.setBackgroundResource(R.drawable.adw);
                displayedLessons.clear();
                displayedLessons.addAll(teacher2Lessons);
                noDataView.setVisibility(displayedLessons.size() > 0 ? View.GONE : View.VISIBLE);
                lessonAdapter.notifyDataSetChanged();
            }
        });

        // The loading dialog stays up until LessonLoadTask.onPostExecute dismisses it.
        DialogManager.getInstance().show(this, "");
        new LessonLoadTask().execute();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_course;
    }

    /**
     * Course lessons list.
     */
    private List<Old> oldLessons = new ArrayList<>();
    /**
     * For new courses with two teachers this holds only the first teacher's lessons; with one
     * teacher it holds every new-course lesson.
     */
    private List<Old> newLessons = new ArrayList<>();
    /**
     * Lessons whose teacher name equals that of the first new-course lesson.
     */
    private List<Old> teacher1Lessons = new ArrayList<>();
    /**
     * Every other new-course lesson, so a third or fourth teacher's lessons also land here.
     */
    private List<Old> teacher2Lessons = new ArrayList<>();
    /**
     * Displayed lessons list.
     */
    private List<Old> displayedLessons = new ArrayList<>();

    /**
     * 视频列表适配器
     */
    private class LessonAdapter extends BaseAdapter {
        /**
         * bind runs its download-state block only when this is 1; nothing here changes it.
         */
        private int viewMode = 1;
        /**
         * When 1, bind ticks the checkbox for lessons whose checked state is 0 or 2.
         */
        private int autoCheck = 0;
        /**
         * Holds whichever row holder was bound last, not one per row.
         */
        public LessonViewHolder holder;

        public LessonAdapter() {

        }

        @Override
        public int getCount() {
            return MyCourseAct.this.displayedLessons == null ? 0 : MyCourseAct.this.displayedLessons.size();
        }

        @Override
        public Object getItem(int position) {
            return MyCourseAct.this.displayedLessons == null || MyCourseAct.this.displayedLessons.size() < position ? null : MyCourseAct.this.displayedLessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view gets a holder stored in its tag; a recycled view reuses that holder,
            // so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCourseAct.this).inflate(R.layout.activity_my_course_lesson_item, parent, false);
                holder = new LessonViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                LogUtil.debug("" + position);
                holder = (LessonViewHolder) convertView.getTag();
            }
            holder.bind(((Old) this.getItem(position)), position, this.viewMode, autoCheck);
            // A new listener is set on every bind because a recycled row may now show a different
            // position.
            holder.playButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Must be set before the task is created, since DownloadUrlTask reads
                    // clickedPosition in its field initializer to pick its lesson.
                    MyCourseAct.this.clickedPosition = position;
                    new DownloadUrlTask().execute(displayedLessons.get(position).getLessonID());

                }
            });
            return convertView;
        }
    }

    private Intent downloadIntent;

    /**
     * EasyPermissions calls this method again once request 10001 is granted, so the saved
     * downloadIntent starts then without another tap.
     */
    @AfterPermissionGranted(10001)
    private void downloadWithPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startActivity(downloadIntent);
        } else {
            // The request code matches the annotation above; with any other code the method would
            // not be re-run after the grant.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 10001,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.debug("onPermissionsGranted");

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.debug("onPermissionsDenied:" + requestCode + ":" + perms.size());

        //用户选择了不再提示后
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The dialog sends the user to the app's system settings page, the only place left to
            // grant a permanently denied permission.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * One holder per row view, and it also listens to that row's download checkbox.
     */
    private class LessonViewHolder implements CompoundButton.OnCheckedChangeListener {
        private TextView titleView;
        private CheckBox downloadCheckBox;
        private TextView durationView, studyStateView;
        private ImageView playButton;
        private Old lesson;
        /**
         * Index in displayedLessons of the lesson bound last; onCheckedChanged uses it to update
         * that lesson.
         */
        private int position;
        private TextView questionBankView, coursewareView;


        public LessonViewHolder(View view) {
            LogUtil.debug("");
            this.titleView = view.findViewById(R.id.txt_lesson);
            this.downloadCheckBox = view.findViewById(R.id.download);
            this.durationView = view.findViewById(R.id.duration);
            studyStateView = view.findViewById(R.id.study_state);
            this.playButton = view.findViewById(R.id.play);
            questionBankView = view.findViewById(R.id.tv_tk);
            coursewareView = view.findViewById(R.id.tv_kj);

            this.downloadCheckBox.setOnCheckedChangeListener(this);
        }

        public void bind(Old lesson, int position, int viewMode, int autoCheck) {
            if (lesson != null) {
                this.lesson = lesson;
                this.position = position;
                this.titleView.setText(this.lesson.getCnName());
                // TimeLen must be a decimal number: Long.parseLong throws NumberFormatException
                // for null or any other text.
                long timeLen = Long.parseLong(this.lesson.TimeLen);
                this.durationView.setText("" + TimeFormatUtil.formatDuration(timeLen));
                if (autoCheck == 1 && (this.lesson.getChecked() == 0 || this.lesson.getChecked() == 2)) {
                    // setChecked fires this holder's onCheckedChanged, which then marks the lesson
                    // with state 2.
                    downloadCheckBox.setChecked(true);
                }
                // The checkbox is hidden here and again in every branch below, so it is never
                // shown.
                this.downloadCheckBox.setVisibility(View.GONE);
                if (viewMode == 1) {
                    // Download state is looked up only for lessons with a non-blank LessonID.
                    if (StringUtils.isNotBlank(this.lesson.getLessonID())) {
                        DownloadFactory.DownloadItemConfig config = new DownloadFactory.DownloadItemConfig(this.lesson.getLessonID(), this.lesson.getCnName(), this.lesson.getPriorityUrl());
                        boolean state = DownloadFactory.getInstance().contains(config);

                        if (state) {
                            // State 1 marks a lesson that DownloadFactory already contains;
                            // onCheckedChanged uses 2 for ticked and 0 for unticked.
                            displayedLessons.get(position).setChecked(1);
                            this.studyStateView.setText("");
                            this.studyStateView.setTextColor(MyCourseAct.this.getResources().getColor(R.color.green));
                            this.downloadCheckBox.setVisibility(View.GONE);
                        } else {
                            this.studyStateView.setText("");
                            this.downloadCheckBox.setVisibility(View.GONE);
                            this.studyStateView.setTextColor(getResources().getColor(R.color.white5));
                        }
                    } else {
                        this.downloadCheckBox.setVisibility(View.GONE);
                    }
                }
                if (TextUtils.isEmpty(this.lesson.getPPTcontent())) {
                    // INVISIBLE rather than GONE keeps the label's space, so rows keep the same
                    // layout whether or not courseware exists.
                    coursewareView.setVisibility(View.INVISIBLE);
                    coursewareView.setEnabled(false);
                } else {
                    coursewareView.setVisibility(View.VISIBLE);
                    coursewareView.setEnabled(true);
                }
                if (TextUtils.isEmpty(this.lesson.getTiku_subject())) {
                    // Hidden the same way as the courseware label, so the two labels keep their
                    // positions.
                    questionBankView.setVisibility(View.INVISIBLE);
                    questionBankView.setEnabled(false);
                } else {
                    questionBankView.setVisibility(View.VISIBLE);
                    questionBankView.setEnabled(true);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                displayedLessons.get(position).setChecked(2);
            } else {
                displayedLessons.get(position).setChecked(0);
            }
            Log.e("tag", displayedLessons.get(position).getChecked() + "");
        }
    }

    /**
     * Set by a play-button tap and read when the next DownloadUrlTask is constructed.
     */
    private int clickedPosition;

    /**
     * 后台获取课程信息任务
     */
    private class LessonLoadTask extends AsyncTask<String, Object, Lesson> {
        /**
         * Filled only when the server reports failure, and shown as a toast in onPostExecute.
         */
        private String message = "";

        public LessonLoadTask() {
        }

        @Override
        protected Lesson doInBackground(String... params) {
            try {
                LogUtil.debug("异步线程下载数据...");
                App app = (App) App.getContext().getApplicationContext();
                // Without a network the task returns null with no message, so the lists are
                // emptied and the empty-state view appears.
                if (app == null || !app.isNetworkAvailable()) {
                    LogUtil.debug("获取上下文失败或网络不可用!");
                    return null;
                }
                CourseCacheStore courseCacheStore = new CourseCacheStore();
// 发送获取课程列表请求
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("scid", MyCourseAct.this.classId);
                map.put("uid", App.getUserId());
                // Only a non-empty alternate id is added to the request.
                if (!StringUtils2.isEmpty(alternateClassId)) {
                    map.put("", MyCourseAct.this.alternateClassId);
                }
                APIUtils.RequestBuilder<Lesson> vBuilder = new APIUtils.RequestBuilder<>(null, Lesson.class);
                // The request runs synchronously on this background thread; the callback carries
                // the success flag, data and message.
                JSONCallback callback = vBuilder.request(getResources(), R.string.api_audition_scid_url, map, MyCourseAct.this);
                if (callback.getSuccess()) {
// 缓存数据
                    courseCacheStore.clear(MyCourseAct.this.classId);
                    Lesson lesson = (Lesson) callback.getData();
                    if (lesson.newold != null && lesson.newold.size() > 0) {
                        courseCacheStore.save(classId, lesson.newold);
                    } else {
                        courseCacheStore.save(classId, lesson.old);
                    }
                    return lesson;
                }
                this.message = callback.getMsg();
                LogUtil.debug("下载网络异常:" + callback.getMsg());
            } catch (Exception e) {
                // Any exception, including a null lesson, is logged and the task returns null.
                LogUtil.error("" + e.getMessage(), e);
            }
            return null;
        }


        /**
         * 更新课程列表
         */
        @Override
        protected void onPostExecute(Lesson result) {
            LogUtil.debug("前台数据处理...");
            // Dismissing and finishing the refresh run for every outcome, so neither the dialog
            // nor the spinner stays up after a failure.
            DialogManager.getInstance().dismiss();
            MyCourseAct.this.refreshLayout.finishRefresh();
            if (StringUtils.isNotBlank(this.message))
                Toast.makeText(MyCourseAct.this.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
            // All lists are cleared even when result is null, so a failed load leaves an empty
            // screen rather than the previous lessons.
            MyCourseAct.this.displayedLessons.clear();
            newLessons.clear();
            oldLessons.clear();
            teacher1Lessons.clear();
            teacher2Lessons.clear();
            if (result != null) {
                if (result.newold != null && result.newold.size() > 0) {

                    // Each lesson is compared with the first lesson's teacher name. Example: names
                    // A, A, B, C give teacher1 [A, A] and teacher2 [B, C].
                    for (int i = 0; i < result.newold.size(); i++) {
                        if (result.newold.get(0).getTeacherName().equals(result.newold.get(i).getTeacherName())) {
                            teacher1Lessons.add(result.newold.get(i));
                        } else {
                            teacher2Lessons.add(result.newold.get(i));
                        }
                    }
// 新课处理
                    if (teacher1Lessons != null && teacher1Lessons.size() > 0 && teacher2Lessons != null && teacher2Lessons.size() > 0) {
                        teacherLayout.setVisibility(View.VISIBLE);
                        teacherName1View.setText(teacher1Lessons.get(0).getTeacherName() + "");
                        teacherName2View.setText(teacher2Lessons.get(0).getTeacherName() + "");
                        // With two teachers the new tab starts on teacher 1, matching the
                        // highlight that the new-tab click sets.
                        newLessons.addAll(teacher1Lessons);
                    } else {
                        teacherLayout.setVisibility(View.GONE);
                        newLessons.addAll(result.newold);
                    }
// 老课处理
                    if (result.old != null && result.old.size() > 0) {
                        oldLessons.addAll(result.old);
                    }
                    // The new/old tabs are shown only when new-course lessons exist.
                    typeLayout.setVisibility(View.VISIBLE);
                    // The new-course tab is what the screen shows first.
                    displayedLessons.addAll(newLessons);
                } else if (result.old != null && result.old.size() > 0) {
// 老课处理
                    typeLayout.setVisibility(View.GONE);
                    oldLessons.addAll(result.old);
                    displayedLessons.addAll(oldLessons);
                }
            }
            noDataView.setVisibility(displayedLessons.size() > 0 ? View.GONE : View.VISIBLE);
            MyCourseAct.this.lessonAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Lesson adapter.
     */
    private final LessonAdapter lessonAdapter = new LessonAdapter();

    private class DownloadUrlTask extends AsyncTask<String, Object, String> {
        private String message = "";
        // The tapped lesson, taken when the tap makes the task: the shown list may change before
        // the answer comes.
        private final Old clickedLesson = displayedLessons.get(clickedPosition);

        public DownloadUrlTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                LogUtil.debug("");
                App app = (App) App.getContext().getApplicationContext();
                if (app == null || !app.isNetworkAvailable()) {
                    LogUtil.debug("获取上下文失败或网络不可用!");
                    return null;
                }

                // 发送获取下载地址请求
                Map<String, Object> map = new HashMap<String, Object>();
                // The alternate id, when set, takes the place of classId in this request.
                if (StringUtils2.isEmpty(MyCourseAct.this.alternateClassId)) {
                    map.put("classId", MyCourseAct.this.classId);
                } else {
                    map.put("classId", MyCourseAct.this.alternateClassId);
                }

                map.put("userName", App.getUserName());
                // params[0] is the LessonID of the tapped lesson.
                map.put("", params[0]);
                String json = APIUtils.requestString(getResources(), R.string
                        .api_auth_download_url, map);
                // Any status other than "success" returns null, and onPostExecute then does
                // nothing. A missing status key throws JSONException and ends in the catch below.
                boolean success = new JSONObject(json).getString("status").equals("success");
                if (success) {
                    return json;
                }
            } catch (Exception e) {
                LogUtil.error("获取下载路径异常:" + e.getMessage(), e);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            LogUtil.debug("前台数据处理...");
            if (StringUtils.isNotBlank(this.message)) {
                ToastUtil.show("" + this.message);
            }
            if (result != null) {

                try {
                    JSONObject json = new JSONObject(result);
                    // The download entry is built from the response's classid, title and url
                    // fields, not from the lesson's own values.
                    DownloadFactory.DownloadItemConfig config = new DownloadFactory.DownloadItemConfig(json.getString("classid"), json.getString("title"), json.getString("url"));
                    boolean state = DownloadFactory.getInstance().contains(config);
                    // A download is started only when DownloadFactory does not already contain
                    // this entry; otherwise a toast is shown.
                    if (!state) {
                        // This changes the lesson object held in displayedLessons: it is marked 2
                        // and its URL, name and id are overwritten with the response values.
                        clickedLesson.setChecked(2);
                        Old lesson = clickedLesson;
                        lesson.setVideoUrl(json.getString("url"));
                        lesson.setCnName(json.getString("title"));
                        lesson.setLessonID(json.getString("classid"));
                        if (lesson != null) {
                            // The updated lesson is passed to DownloadAct, which starts only after
                            // the storage permission check.
                            downloadIntent = new Intent(MyCourseAct.this, DownloadAct.class);
                            downloadIntent.putExtra("ycl_modify", lesson);
                            downloadWithPermission();
                        }
                    } else {
                        ToastUtil.show("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
