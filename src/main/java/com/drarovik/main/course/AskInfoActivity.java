/*
 * Shows one question record passed in the intent: its title, content and date always, plus the
 * answer section only when the "type" extra is "1"; the back button closes the page.
 */
package com.drarovik.main.course;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.retrofit.result.MyQuestionReslut;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.OnSingleClickListener;
import com.drarovik.main.view.RichText;

public class AskInfoActivity extends BaseActivity {
    /**
     * The default instance is replaced in onCreate by the "notes" extra, so the getters below read
     * the passed record.
     */
    private MyQuestionReslut.NoaskBean noaskBean=new MyQuestionReslut.NoaskBean();
    private String askType="";
    private RichText titleText,contentText,noaskContentText;
    private TextView dateText,noaskDateText;
    private LinearLayout noaskLayout;
    @Override
    protected int getContentView() {
        return R.layout.activity_ask_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText=findViewById(R.id.et_title);
        contentText=findViewById(R.id.et_content);
        dateText=findViewById(R.id.tv_date);
        noaskLayout=findViewById(R.id.ll_noask);
        noaskContentText=findViewById(R.id.et_no_content);
        noaskDateText=findViewById(R.id.tv_no_date);
        askType=getIntent().getStringExtra("type");
        noaskBean=(MyQuestionReslut.NoaskBean) getIntent().getSerializableExtra("notes");
        // Html.fromHtml followed by toString strips the markup, so RichText receives plain text.
        titleText.setRichText(Html.fromHtml(noaskBean.getTitle()).toString());
        contentText.setRichText(Html.fromHtml(noaskBean.getContent()).toString());
        dateText.setText(noaskBean.getCreate_time());
        // Comparing from the literal side means a missing "type" extra (null) takes the else
        // branch instead of throwing.
        if ("1".equals(askType)){
            noaskLayout.setVisibility(View.VISIBLE);
            noaskContentText.setRichText(Html.fromHtml(noaskBean.getAcontent()).toString());
            noaskDateText.setText(noaskBean.getAtime());
        }else{
            noaskLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.backButton).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
