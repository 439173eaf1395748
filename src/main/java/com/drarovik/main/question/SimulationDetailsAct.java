/*
 * Reads a paper id and a type from its starting intent and shows the plain page layout.
 */
package com.drarovik.main.question;

import android.os.Bundle;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.tjwx.R;

/**
 * One paper of SimulationAct: extras "paper_id" and "type" (1 past papers, 2 simulation).
 */
public class SimulationDetailsAct extends BaseActivity {
    private String paperId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperId = getIntent().getStringExtra("paper_id");
        // Both values are read as strings, so a caller must put them as String extras; a missing
        // extra leaves the field null.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_plain_page;
    }
}
