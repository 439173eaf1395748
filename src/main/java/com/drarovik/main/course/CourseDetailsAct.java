/*
 * Hosts a lesson page with a video player above three swipeable pages (chapter list, notes, course
 * info) that are switched by matching tab buttons. onCreate reads the intent extras into the
 * static lesson fields and the instance fields, then builds views, tab listeners, fragments and
 * the pager in that order, because each step uses what the one before it created. onStart finds a
 * playable Uri in the background: a downloaded file when offline, the remote address otherwise. It
 * then hands that Uri to startPlayer on the main thread. Leaving the page, pressing back and
 * switching lessons each report the play position to the server from a worker thread.
 */
package com.drarovik.main.course;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.adapter.CoursePagerAdapter;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.db.CourseCacheStore;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DownloadFactory;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.PreferenceHelper;
import com.drarovik.main.utils.ScreenUtils;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.MyViewPager;
import com.drarovik.main.view.OnSingleClickListener;
import com.drarovik.main.view.Vlc.MyMediaControllerSmall;
import com.drarovik.main.view.Vlc.MyRelativeLayout;
import com.drarovik.main.view.Vlc.MyVlcVideoView;
import com.yyl.videolist.listeners.UiControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailsAct extends BaseActivity implements MyMediaControllerSmall.FullScreenCallback, UiControl {
    /**
     * 当前学习的课程名称
     */
    protected static String courseName;
    /**
     * 播放位置（毫秒）
     */
    protected static long playPosition;
    /**
     * 当前学习的课时ID
     */
    protected static String lessonId;
    /**
     * 当前选择的视频地址
     */
    protected static String videoUrl;

    private String scid = "";
    /**
     * 老师名字
     */
    private String teachname = "";
    /**
     * 课程ID
     */
    private String tcid = "";
    private String scname = "";
    /**
     * 是否在我的课程页面进入
     */
    private boolean isMyCourse = false;

    /**
     * 点击视图
     */
    private OnSingleClickListener backBtnListener = new OnSingleClickListener() {
        // The play time is read here on the main thread before finish(). Only the network report
        // runs on the new thread, so the page closes without waiting for it.
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.backButton:
                    final long playTime = videoView.getPlayTime();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportProgress(playTime);
                        }
                    }).start();
                    finish();
                    break;
            }
        }
    };
    /**
     * 视频描述
     */
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        Log.d("COURSEDETAILSACTCESHI", "onCreate: ");
        super.onCreate(savedInstanceState);

        // Resets the saved lesson progress to zero on entry, the same reset onDestroy performs.
        // onPause writes the current play time under this key.
        PreferenceHelper.getInstance(this).putLong("com.drarovik.main.tjwxLESSON_PROGROSS", 0L);
        PreferenceHelper.getInstance(this).putString("", "");
        PreferenceHelper.getInstance(this).putString("", "");
        // 获取传递过来的数据
        readIntentExtras();
        // 获取试图
        initViews();
        // 设置btab的切换事件
        setupTabListeners();
        // 添加fragment
        initFragments();
        // 设置viewpager滑动事件
        setupViewPager();
    }

    /**
     * 设置适配器
     */
    private void setupViewPager() {
        // The fragments list must already exist, so initFragments has to run before this method.
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count (3) keeps every fragment alive while swiping, so none of
        // them is recreated.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // resetHeight fits the pager to the selected page. The i == 0 check below fires
                // once per selection, so every page change also scrolls the outer ScrollView to
                // the top.
                viewPager.resetHeight(position);
                //循环判断改变tab的选中状态
                for (int i = 0; i < tabViews.size(); i++) {
                    //每次滑动都滑到一界面
                    if (i == 0) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    // Tab index i pairs with pager page i, so tabViews must stay in the same order
                    // as fragments.
                    if (position == i) {
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Sizes the pager for page 0 at start, because ViewPager does not call onPageSelected for
        // the initial page.
        viewPager.resetHeight(0);
    }

    /**
     * 添加fragment
     */
    private void initFragments() {
        // The chapter list receives the course ids, the teacher, the "number" extra (0 when
        // absent) and the isMyCourse flag. playNextLesson later asks this fragment for the
        // selected position.
        lessonFragment = new ChapterFragment(scname, scid, teachname, viewPager, getIntent().getIntExtra("number", 0), tcid, isMyCourse);
        noteFragment = new NoteFragment(viewPager);
        infoFragment = new CourseInfoFragment(viewPager);
        fragments = new ArrayList<>();

        // Insertion order sets the page order: 0 chapters, 1 notes, 2 info, matching chapterTab,
        // noteTab and infoTab in tabViews.
        fragments.add(lessonFragment);
        fragments.add(noteFragment);
        fragments.add(infoFragment);
    }

    /**
     * 设置btab
     */
    private void setupTabListeners() {
        findViewById(R.id.backButton).setOnClickListener(backBtnListener);
        // All three tab listeners share one loop. Clicking noteTab (index 1) selects it, shows
        // page 1, and deselects tabs 0 and 2.
        chapterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (v.equals(tabViews.get(i))) {
                        v.setSelected(true);
                        viewPager.setCurrentItem(i);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }
        });
        noteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (v.equals(tabViews.get(i))) {
                        v.setSelected(true);
                        viewPager.setCurrentItem(i);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }
        });
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (v.equals(tabViews.get(i))) {
                        v.setSelected(true);
                        viewPager.setCurrentItem(i);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * 获取试图
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_name);
        scrollView = findViewById(R.id.sl_view);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.lltab);
        chapterTab = findViewById(R.id.btn_on);
        noteTab = findViewById(R.id.btn_done);
        infoTab = findViewById(R.id.btn_close);
        // Each call appends the three buttons again, so this method must run once per instance to
        // keep the index pairing with pages.
        if (tabViews == null) {
            tabViews = new ArrayList<>();
        }
        tabViews.add(chapterTab);
        tabViews.add(noteTab);
        tabViews.add(infoTab);
        chapterTab.setSelected(true);
        viewPager.setCurrentItem(0);
        logoView = findViewById(R.id.iv_logo);
        if (App.showLogo) {
            logoView.setVisibility(View.VISIBLE);
        }
        titleView = findViewById(R.id.tv_name);
        descView = findViewById(R.id.tv_desc);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        footView = findViewById(R.id.sv_foot);
        footView.bringToFront();

        //标题布局
        titleLayout = findViewById(R.id.ll_title);
        topLayout = findViewById(R.id.rl_top);
        deviceView = findViewById(R.id.v_devive);
        //视频布局
        videoLayout = findViewById(R.id.mrl_video);
        videoView = findViewById(R.id.vlc_video);
        //全屏监听
        videoView.onAttached(this);
        // courseName and desc come from readIntentExtras, which onCreate runs before initViews.
        titleView.setText(courseName);
        descView.setText(desc);
    }

    /**
     * 获取传进页面的值
     */
    private void readIntentExtras() {
        // The static fields assigned below replace whatever a previous instance of this page left
        // in them.
        scid = getIntent().getStringExtra("scid");
        tcid = getIntent().getStringExtra("tcid");
        scname = getIntent().getStringExtra("");
        teachname = getIntent().getStringExtra("teachname");
        isMyCourse = getIntent().getBooleanExtra("isMyCourse", false);
        desc = getIntent().getStringExtra("desc");
        courseName = getIntent().getStringExtra("scname");
        videoUrl = getIntent().getStringExtra("videourl");
        lessonId = getIntent().getStringExtra("lessonid");

        // The "pos" extra is in seconds and is scaled to milliseconds, so 90 becomes 90000.
        // Without the extra, playback starts at 0.
        if (!getIntent().hasExtra("pos")) {
            playPosition = 0;
        } else {
            playPosition = getIntent().getIntExtra("pos", 0) * 1000;
        }
    }

    @Override
    protected void onRestart() {
        Log.d("COURSEDETAILSACTCESHI", "onRestart: ");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("COURSEDETAILSACTCESHI", "onResume: ");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.d("COURSEDETAILSACTCESHI", "onStop: ");

        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("COURSEDETAILSACTCESHI", "onStart: ");
        // The Uri is resolved again every time the page starts, so startPlayer is reached again
        // after the page returns from the background.
        resolvePlayUri();
    }

    @Override
    protected void onPause() {
        Log.d("COURSEDETAILSACTCESHI", "onPause:");

        // Writes lessonId, videoUrl and the current play time in milliseconds before pausing.
        // startPlayer reads this saved play time back as a resume position.
        PreferenceHelper.getInstance(this).putString("", lessonId);
        PreferenceHelper.getInstance(this).putString("", videoUrl);
        PreferenceHelper.getInstance(this).putLong("com.drarovik.main.tjwxLESSON_PROGROSS", videoView.getPlayTime());
        super.onPause();
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_course_details;
    }

    /**
     * playlesson
     *
     * @param id
     * @param url
     */
    public void playVideo(final String id, final String name, final String url) {
        Log.d("COURSEDETAILSACTCESHI", "playVideo: ");
        // The old lesson's play time is read on the main thread. Inside run, the report goes out
        // under the old lessonId before the static fields switch to the new lesson, so that order
        // matters. Then the server position for the new lesson is fetched, and startPlayback posts
        // the view work back to the main thread.
        final long playTime = videoView.getPlayTime();
        new Thread(new Runnable() {
            @Override
            public void run() {

                reportProgress(playTime);
                lessonId = id;
                courseName = name;
                videoUrl = url;
                playPosition = getLearnLogPosition(lessonId);

                startPlayback();
            }
        }).start();
    }

    protected void resolvePlayUri() {

        // doInBackground returns either a Uri to play or another object that onPostExecute shows
        // as a toast through toString.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                /*设置当前观看的视频路径*/
                Object path = "";
                try {
                    LogUtil.log("");
                    App app = ((App) getApplicationContext());
                    // Offline, the cached lesson record for lessonId supplies its priority URL,
                    // and that URL locates the downloaded file. A local path is returned only if
                    // that file exists on disk.
                    if (app != null && !app.isNetworkConnected()) {
                        Log.w("COURSEDETAILSACTCESHI", "");
                        Old lesson = new CourseCacheStore().findByLessonId(lessonId);
                        if (lesson != null) {
                            String priority = lesson.getPriorityUrl();
                            File file = DownloadFactory.getInstance().getLocalFile(new DownloadFactory.DownloadItemConfig(lessonId, courseName, priority));
                            if (file != null && file.exists()) {
                                LogUtil.log("doInBackground: 本地播放地址=>" + file);
                                return Uri.parse(file.getAbsolutePath());
                            }
                        }
                        return "";
                    }
                    // Online, playPosition is refreshed from the server's learning log before the
                    // remote Uri is returned. A blank videoUrl yields the error message instead.
                    if (StringUtils.isNotBlank(videoUrl)) {
                        playPosition = getLearnLogPosition(lessonId);
                        return Uri.parse(videoUrl);
                    } else {
                        return "播放地址异常！";
                    }
                } catch (Exception e) {
                    LogUtil.log("" + e, e);
                    // The exception message can be null, and onPostExecute then shows nothing.
                    path = e.getMessage();
                }
                return path;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so starting the player and showing the
                // toast are both done there.
                if (result instanceof Uri) {
                    startPlayer(courseName, playPosition, (Uri) result);
                } else if (result != null) {
                    ToastUtil.show(result.toString());
                }
            }
        }.execute();
    }

    /**
     * 开始播放
     *
     * @param courseName 课程名称
     * @param pos        播放位置
     * @param result     播放地址
     */
    protected void startPlayer(String courseName, long pos, Uri result) {
        // Nothing plays when the page is finishing, when videoView was cleared by onDestroy, or
        // when no Uri was given.
        if (isFinishing()) {
            return;
        }
        if (videoView == null) {
            return;
        }
        LogUtil.log("" + videoView.getPlayTime());
        if (result == null) {
            return;
        }
        // When the preference string read here is non-empty, it is played from the saved progress
        // instead of result. A page in sensor landscape is also passed to videoView.onBackPressed.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance(this).getString(""))) {
            videoView.playVideo(PreferenceHelper.getInstance(this).getString(""), PreferenceHelper.getInstance(this).getLong("com.drarovik.main.tjwxLESSON_PROGROSS", 0L), false);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                videoView.onBackPressed(CourseDetailsAct.this);
            }
        } else {
            videoView.playVideo(result.toString(), pos);
        }
    }

    /**
     * 上报课程播放日志
     *
     * @param playTime 播放位置（毫秒），在主线程读取：上报时页面可能已销毁
     */
    private void reportProgress(long playTime) {
        // The request is synchronous, so every caller runs it on a worker thread. The position is
        // sent in whole seconds: 125400 ms becomes 125. Success and failure are both only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", App.getUid());
        params.put("lessonid", lessonId);
        params.put("pos", playTime / 1000L);
        JSONCallback jc = new APIUtils.RequestBuilder<String>(CourseDetailsAct.this, String.class).execute(getResources(), R.string.api_rlay_url, params, CourseDetailsAct.this);
        if (jc.getSuccess())
            LogUtil.log("" + jc.getMsg() + jc.getData());
        else
            LogUtil.log("" + jc.getMsg() + jc.getData());
    }

    /**
     * 获取播放当前时间数
     */
    private int getLearnLogPosition(String pointId) {

        // A synchronous request, called from playVideo's thread and from doInBackground. The
        // result is in milliseconds: data 75 gives 75000. A null or empty response, success false,
        // or malformed JSON leaves 0, so playback starts from the beginning.
        int position = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", App.getUid());
        params.put("", pointId);
        params.put("token", App.getToken());
        String response = APIUtils.request(getResources(), R.string.api_user_learnlog_url, params);
        try {
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                boolean success = json.getBoolean("success");
                if (success) {
                    int count = json.getInt("data");
                    position = count * 1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position;
    }


    @Override
    public void onBackPressed() {
        // Only when the player does not consume the back press is the position reported and the
        // page closed.
        if (!videoView.onBackPressed(this)) {
            final long playTime = videoView.getPlayTime();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportProgress(playTime);
                }
            }).start();

            super.onBackPressed();
        }
    }

    @Override
    public void onBack() {
        Log.d("COURSEDETAILSACTCESHI", "onBack: ");
        // This is the player's UiControl callback. When the preference string read here is empty,
        // the page moves on to the next lesson.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance(this).getString(""))) {
            playNextLesson();
        }
    }

    @Override
    public void realBack() {
        Log.d("COURSEDETAILSACTCESHI", "realBack: ");
    }

    @Override
    public void ToFullScreen() {

    }

    /**
     * Runs on playVideo's worker thread, so every view change is posted with runOnUiThread.
     * Offline, it looks for the downloaded file of lessonId, courseName and videoUrl, and shows a
     * toast if there is none. Online, it streams videoUrl from playPosition.
     */
    private void startPlayback() {
        App app = ((App) getApplicationContext());
        if (app == null || !app.isNetworkConnected()) {
            final File file = DownloadFactory.getInstance().getLocalFile(new DownloadFactory.DownloadItemConfig(lessonId, courseName, videoUrl));
            if (file != null && file.exists()) {
                LogUtil.log("doInBackground: 本地播放地址=>" + file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task can run after onDestroy, which sets videoView to null;
                        // this check stops it from touching the player then.
                        if (videoView == null) { // 页面已销毁
                            return;
                        }
                        titleView.setText(courseName);
                        descView.setText("");
                        videoView.playVideo(file.getAbsolutePath(), playPosition);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(courseName);
                        descView.setText("");
                        ToastUtil.show("");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoView == null) { // 页面已销毁
                        return;
                    }
                    titleView.setText(courseName);
                    descView.setText("");
                    videoView.playVideo(videoUrl, playPosition);
                }
            });

        }
    }

    /**
     * 播放下一课
     */
    public void playNextLesson() {
        // The worker thread only posts back to the main thread. There the page leaves full screen,
        // forces portrait, and asks the chapter list to play the next index: selected 2 plays 3.
        Log.d("COURSEDETAILSACTCESHI", "playNextLesson: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                /*在主线程里更新UI*/
                CourseDetailsAct.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        int position = lessonFragment.getSelectedPosition();
                        lessonFragment.playLesson(position + 1);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In sensor landscape, everything except the video is hidden and the player fills the
        // screen. Otherwise the chrome is shown again and the video is set to screen width by
        // 200dp.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            deviceView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            footView.setVisibility(View.GONE);
            videoLayout.setSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            videoView.setVideoSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        } else {
            deviceView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
            videoLayout.setSize(ScreenUtils.getScreenWidth(this), ScreenUtils.dp2px(this, 200.0f));
            videoView.setVideoSize(ScreenUtils.getScreenWidth(this), ScreenUtils.dp2px(this, 200.0f));
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("COURSEDETAILSACTCESHI", "onDestroy: ");
        // Clearing videoView lets startPlayer and the posted playback tasks detect a destroyed
        // page. The preference resets below repeat the ones in onCreate.
        videoView = null;
        fragments.clear();
        pagerAdapter = null;
        viewPager.clearOnPageChangeListeners();
        viewPager = null;

        PreferenceHelper.getInstance(this).putLong("com.drarovik.main.tjwxLESSON_PROGROSS", 0L);
        PreferenceHelper.getInstance(this).putString("", "");
        PreferenceHelper.getInstance(this).putString("", "");
        super.onDestroy();
    }

    /**
     * 页面适配器
     */
    private CoursePagerAdapter pagerAdapter;
    /**
     * 课程列表
     */
    private ChapterFragment lessonFragment;
    /**
     * 课程笔记
     */
    private NoteFragment noteFragment;
    /**
     * 课程介绍
     */
    private CourseInfoFragment infoFragment;
    /**
     * 顶部课时名称
     */
    private TextView titleView;
    /**
     * scrollview组件
     */
    private ScrollView scrollView;
    /**
     * A custom pager whose resetHeight is called on every page selection and once for page 0 at
     * setup.
     */
    private MyViewPager viewPager;
    /**
     * Holds the chapter, note and info fragments in page order. It is filled by initFragments and
     * emptied in onDestroy.
     */
    private List<Fragment> fragments;
    private ImageView logoView;
    private LinearLayout footView;
    private View deviceView;
    private LinearLayout titleLayout;
    /**
     * 顶部布局
     */
    private RelativeLayout topLayout;
    /**
     * 视频的布局
     */
    private MyRelativeLayout videoLayout;
    /**
     * 视频的介绍
     */
    private TextView descView;
    /**
     * 课程boTab布局
     */
    private LinearLayout tabLayout;
    private Button chapterTab;
    private Button noteTab;
    private Button infoTab;
    /**
     * Set to null in onDestroy. startPlayer and startPlayback check for null before using it.
     */
    private MyVlcVideoView videoView;
    /**
     * Holds chapterTab, noteTab and infoTab. The order must match fragments, because tab and page
     * share the same index.
     */
    private List<TextView> tabViews;
}
