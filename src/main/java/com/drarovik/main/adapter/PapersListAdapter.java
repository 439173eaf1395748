/*
 * Lists papers with a check box on each row that writes straight into the paper's ischeck field,
 * so the papers themselves hold the selection. setShowDownload shows or hides the check boxes on
 * every row and refreshes the list.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarovik.main.retrofit.Papers;
import com.drarovik.main.tjwx.R;

import java.util.List;

/**
 * 试卷列表：in download mode each row shows a check box bound to Papers.ischeck.
 */
public class PapersListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Papers> papers;
    /**
     * False until setShowDownload is called, so the check boxes start hidden.
     */
    private boolean showDownload;

    public PapersListAdapter(Context context, List<Papers> papers) {
        this.context = context;
        this.papers = papers;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_question_paper, parent, false);
        final Papers paper = papers.get(position);
        ((TextView) view.findViewById(R.id.tv_paper_name)).setText(paper.item_name);
        CheckBox checkBox = view.findViewById(R.id.cb_paper);
        // The listener is cleared before setChecked because a recycled view still carries the
        // listener of the paper it showed before; without this, setChecked would write the new
        // state into that old paper.
        checkBox.setOnCheckedChangeListener(null);
        // ischeck is kept while the boxes are hidden, so a selection survives leaving and
        // re-entering download mode.
        checkBox.setChecked(paper.ischeck);
        checkBox.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paper.ischeck = isChecked;
            }
        });
        return view;
    }
}
