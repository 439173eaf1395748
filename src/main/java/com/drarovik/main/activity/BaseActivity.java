/*
 * Gives every screen the same start: onCreate drops the status bar when isHideStatusBar is set,
 * shows the layout a subclass returns from getContentView, and then wires an optional title text
 * and back button found by id in that layout. Subclasses must call super.onCreate before looking
 * up their own views, because the layout is set only there. openActivity starts another screen
 * with optional extras.
 */
package com.drarovik.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarovik.main.tjwx.R;

/**
 * Base of the screens: sets the layout that getContentView names; a title bar in it shows the
 * screen's label and its back button closes the screen.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * Set before super.onCreate to show the screen without the status bar.
     */
    protected boolean isHideStatusBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isHideStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getContentView());
        TextView titleView = findViewById(R.id.tv_title);
        // A layout without tv_title or backButton is allowed; the lookup then gives null and that
        // step is skipped.
        if (titleView != null) {
            // getTitle gives the activity's label, so the title text follows the label each screen
            // declares.
            titleView.setText(getTitle());
        }
        View backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract int getContentView();

    /**
     * Extras are added to the intent only when given; null starts the screen with none.
     */
    protected void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
