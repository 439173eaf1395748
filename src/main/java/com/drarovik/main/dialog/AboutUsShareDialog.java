/*
 * Shows the about-us share layout in a dialog styled with SelectPhotoDialogTheme, and adds no
 * logic of its own.
 */
package com.drarovik.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.drarovik.main.tjwx.R;

public class AboutUsShareDialog extends Dialog
{
    public AboutUsShareDialog(Context context)
    {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_us_share_dialog);
    }
}
