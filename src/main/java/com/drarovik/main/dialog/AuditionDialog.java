/*
 * Shows the audition layout with a select button and a cancel button, and forwards each click to
 * an AuditionListener if one is set.
 */
package com.drarovik.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drarovik.main.tjwx.R;
import com.drarovik.main.view.OnSingleClickListener;

public class AuditionDialog extends Dialog {


    /**
     * May stay null; both handlers check it on each click, so a listener set after the dialog is
     * shown still receives later clicks.
     */
    private AuditionListener listener;

    public AuditionDialog(Context context) {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up only after setContentView, since findViewById searches the
        // layout set here.
        setContentView(R.layout.layout_audition_dialog);

        //选择
        findViewById(R.id.select).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(listener != null){
                    listener.onSelect();
                }
            }
        });
        //取消
        findViewById(R.id.cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(AuditionListener listener) {
        this.listener = listener;
    }

    //试听监听事件
    public interface AuditionListener{
        /**
         * Both methods only forward clicks; the dialog neither dismisses itself nor passes any
         * data.
         */
        void onSelect();
        void onCancel();
    }
}
