/*
 * Plays a lesson video full screen in a VlcVideoView, resumes from a saved position, and reports
 * the watch position to the server when the user leaves. onCreate clears three preference keys,
 * reads the lesson extras and binds the view. Each onStart then either resolves the source with a
 * ResolveVideoTask, when no lesson id is saved, or replays the saved url and progress. onPause
 * writes the lesson id, url and play time to those same keys, so coming back after a stop resumes
 * where playback left off. The back actions run an UploadProgressTask, which posts the position in
 * seconds, and then the screen finishes.
 */
package com.drarovik.main.course;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DownloadFactory;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.PreferenceHelper;
import com.drarovik.main.utils.ToastUtil;
import com.yyl.videolist.listeners.UiControl;
import com.yyl.videolist.utils.V;
import com.yyl.videolist.video.VlcVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FullScreenAct extends BaseActivity implements UiControl {

    private VlcVideoView videoView;
    private ImageView logoView;
    private String scName;
    private String lessonId;
    private String videoUrl;
    /**
     * Start position in milliseconds, converted from the "pos" extra, which is given in seconds.
     */
    private long startPos;

    @Override
    protected void onDestroy() {
        Log.d("FULLSCREENACTCESHI", "onDestroy: ");
        // The view is cleared here so that ResolveVideoTask.onPostExecute, which checks for null,
        // does not play into a destroyed screen.
        this.videoView=null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("FULLSCREENACTCESHI", "onPause: ");
        PreferenceHelper.getInstance(this).putString("com.drarovik.main.tjwxLESSON_ID",this.lessonId);
        PreferenceHelper.getInstance(this).putString("com.drarovik.main.tjwxLESSON_URL",this.videoUrl);
        // This play time, in milliseconds, becomes the start position that startPlayback passes to
        // playVideo on the next onStart.
        PreferenceHelper.getInstance(this).putLong("com.drarovik.main.tjwxLESSON_PROGROSS",this.videoView.getPlayTime());
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.d("FULLSCREENACTCESHI", "onRestart: ");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("FULLSCREENACTCESHI", "onResume: ");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d("FULLSCREENACTCESHI", "onStart: ");
        // This runs on every start, including after onRestart, and the saved preference state
        // decides whether to resolve the video fresh or resume it.
        this.startPlayback();
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("FULLSCREENACTCESHI", "onStop: ");
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("FULLSCREENACTCESHI", "onCreate: ");
        setContentView(getContentView());
        //初始化
        PreferenceHelper.getInstance(this).putLong("com.drarovik.main.tjwxLESSON_PROGROSS",0L);
        PreferenceHelper.getInstance(this).putString("com.drarovik.main.tjwxLESSON_ID","");
        PreferenceHelper.getInstance(this).putString("com.drarovik.main.tjwxLESSON_URL","");
        // The extras must be read before onStart, because ResolveVideoTask uses lessonId, scName
        // and videoUrl.
        this.readIntentExtras();
        this.initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_full_screen;
    }

    private void initView() {
        Log.d("FULLSCREENACTCESHI", "initView: ");
        this.logoView = findViewById(R.id.iv_logo);
        // The logo is visible only when App.isDebug is set.
        if (App.isDebug) {
            this.logoView.setVisibility(View.VISIBLE);
        } else {
            this.logoView.setVisibility(View.GONE);
        }
        this.videoView = V.findV(this, R.id.vlc_video);
        // The view is attached during onCreate, so it is ready before startPlayback first calls
        // playVideo from onStart.
        this.videoView.onAttached(this);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.scName = intent.getStringExtra("scname");
            this.lessonId = intent.getStringExtra("lessonid");
            this.videoUrl = intent.getStringExtra("videourl");
            // For example, pos 90 gives a startPos of 90000 ms, and a missing extra gives 0.
            this.startPos = intent.getIntExtra("pos", 0) * 1000;
        }
    }

    @Override
    public void onBackPressed() {
        // The video view handles back first; if it consumes the press (returns true), the screen
        // stays open and no progress is uploaded.
        if (!this.videoView.onBackPressed(this)) {
            //上传进度
            new UploadProgressTask().execute();
            super.onBackPressed();
        }
    }

    @Override
    public void onBack() {
        Log.d("FULLSCREENACTCESHI", "onBack: ");
        // The upload and finish happen only when no lesson id is saved; otherwise the call does
        // nothing.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance(this).getString("com.drarovik.main.tjwxLESSON_ID"))) {
            new UploadProgressTask().execute();
            this.finish();
        }

    }

    @Override
    public void realBack() {
        // This goes through onBackPressed, so the video view again decides whether the screen
        // closes.
        this.onBackPressed();
    }

    /**
     * 解析视频，可能是在线地址，本地地址
     */
    protected void startPlayback() {
        // An empty saved id means nothing has been stored since onCreate's reset, so the source
        // must be resolved again.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance(this).getString("com.drarovik.main.tjwxLESSON_ID"))) {
            new ResolveVideoTask().execute();
        } else {
            // 恢复上次保存的地址和进度
            this.videoView.playVideo(PreferenceHelper.getInstance(this).getString("com.drarovik.main.tjwxLESSON_URL"), PreferenceHelper.getInstance(this).getLong("com.drarovik.main.tjwxLESSON_PROGROSS",0L));
        }
    }


    private class UploadProgressTask extends AsyncTask<Void, Void, Boolean> {
        // Read on the main thread when the task is made: the screen may be destroyed, and its
        // video view cleared, before the upload runs.
        private final long playTime = videoView.getPlayTime();

        /**
         * 返回上一个界面并上传当前进度回调
         */

        @Override
        protected Boolean doInBackground(Void... params) {
            return this.uploadProgress(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.onResult(result);
        }

        protected Boolean uploadProgress(Void... params) {
            Boolean result = null;
            Map<String, Object> data = new HashMap<>();
            data.put("uid", App.getUserId());
            data.put("lessonid", lessonId);
            // The position is sent in whole seconds, so 125400 ms is sent as 125.
            data.put("pos", playTime / 1000L);
            // The request runs on the task's background thread, and its outcome is read directly
            // from the returned callback.
            JSONCallback callback = new APIUtils.RequestBuilder<String>(FullScreenAct.this, String.class).send(getResources(), R.string.api_rlay_url, data, FullScreenAct.this);
            if (callback.getSuccess()) {
                LogUtil.log("上传成功:" + callback.getMsg() + callback.getData());

                result = true;
            } else {
                LogUtil.log("上传异常:" + callback.getMsg() + callback.getData());
                result = false;
            }

            return result;
        }

        /**
         * The result only goes on to the AsyncTask base method and drives nothing else on the
         * screen.
         */
        protected void onResult(Boolean result) {
            super.onPostExecute(result);
        }

    }


    /**
     * 解析视频资源，考虑本地下载和在线播放
     */
    private class ResolveVideoTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            Object data = null;
            App app = (App) getApplicationContext();
            // With a network the url is streamed directly. Otherwise the lesson is downloaded and
            // played from its local file.
            if (app != null && app.isNetworkAvailable()) {
                // With a network available, the url is streamed as given.
                data = Uri.parse(videoUrl);
            } else {
                // The download runs on the background thread, and the task waits until it returns
                // a file or null.
                File local = DownloadFactory.getInstance().download(new DownloadFactory.DownloadItemConfig(lessonId, scName, videoUrl));
                if (local != null && local.exists()) {
                    data = Uri.parse(local.getAbsolutePath());
                } else {
                    // A String result, unlike a Uri, tells onPostExecute to show this message
                    // instead of playing.
                    data = "网络连接失败或者无缓存！";
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The screen may be gone by now; onDestroy clears videoView.
            if (videoView == null) {
                return;
            }
            if (result instanceof Uri) {
                // videoUrl takes the resolved value, so when playing offline, onPause saves the
                // local file path rather than the online url.
                videoUrl = result.toString();
                videoView.playVideo(videoUrl, startPos);
            } else {
                ToastUtil.show(result.toString());
            }
        }
    }

}
