/*
 * Shows two lists behind two tabs: lessons downloading and lessons downloaded. The downloaded list
 * is rebuilt from a preference holding one "lessonId\tname" line per lesson, keeping the names of
 * lessons that DownloadFactory reports it holds. A lesson passed in the intent extra "ycl_modify"
 * is added to the downloading list and fetched on a background task. When the task finishes, the
 * lesson leaves that list; on success its line is appended to the preference once and the
 * downloaded list is rebuilt.
 */
package com.drarovik.main.course;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.retrofit.result.Old;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DownloadFactory;
import com.drarovik.main.utils.PreferenceHelper;
import com.drarovik.main.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载: page 0 正在下载, page 1 已下载
 */
public class DownloadAct extends BaseActivity {
    /** Known downloads, one "lessonId\tname" line each; the downloaded page shows those whose file exists. */
    private static final String KEY_DOWNLOADS = "downloads";
    private TextView[] tabs;
    private ListView[] lists;
    private final List<String> downloading = new ArrayList<>();
    private final List<String> downloaded = new ArrayList<>();
    private ArrayAdapter<String> downloadingAdapter, downloadedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new TextView[]{findViewById(R.id.tv_downloading), findViewById(R.id.tv_downloaded)};
        lists = new ListView[]{findViewById(R.id.lv_downloading), findViewById(R.id.lv_downloaded)};
        downloadingAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, downloading);
        downloadedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, downloaded);
        lists[0].setAdapter(downloadingAdapter);
        lists[1].setAdapter(downloadedAdapter);
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        // page_index picks the tab to open on, 0 when absent; a value other than 0 or 1 shows
        // neither list.
        showPage(getIntent().getIntExtra("page_index", 0));
        loadDownloaded();
        Old lesson = (Old) getIntent().getSerializableExtra("ycl_modify");
        if (lesson != null) {
            downloading.add(lesson.getCnName());
            downloadingAdapter.notifyDataSetChanged();
            new DownloadTask().execute(lesson);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_download;
    }

    private void showPage(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == page ? R.drawable.adw_b : R.drawable.adw);
            lists[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }

    private void loadDownloaded() {
        downloaded.clear();
        for (String line : PreferenceHelper.getInstance(this).getString(KEY_DOWNLOADS).split("\n")) {
            // The id is the text before the first tab and the name the text after it; a line with
            // no tab, or one starting with a tab, is skipped.
            int tab = line.indexOf('\t');
            if (tab > 0 && DownloadFactory.getInstance().contains(
                    new DownloadFactory.DownloadItemConfig(line.substring(0, tab), null, null))) {
                downloaded.add(line.substring(tab + 1));
            }
        }
        downloadedAdapter.notifyDataSetChanged();
    }

    private class DownloadTask extends AsyncTask<Old, Void, File> {
        private Old lesson;

        @Override
        protected File doInBackground(Old... params) {
            lesson = params[0];
            return DownloadFactory.getInstance().download(new DownloadFactory.DownloadItemConfig(
                    lesson.getLessonID(), lesson.getCnName(), lesson.getPriorityUrl()));
        }

        @Override
        protected void onPostExecute(File file) {
            // Removal is by name, so when two downloading entries share a name the first one is
            // removed.
            downloading.remove(lesson.getCnName());
            downloadingAdapter.notifyDataSetChanged();
            // A null file counts as a failed download: the lesson is not recorded and a toast is
            // shown.
            if (file == null) {
                ToastUtil.show("下载失败");
                return;
            }
            PreferenceHelper preferences = PreferenceHelper.getInstance(DownloadAct.this);
            String known = preferences.getString(KEY_DOWNLOADS);
            if (!("\n" + known).contains("\n" + lesson.getLessonID() + "\t")) {
                preferences.putString(KEY_DOWNLOADS, known + lesson.getLessonID() + "\t" + lesson.getCnName() + "\n");
            }
            loadDownloaded();
        }
    }
}
