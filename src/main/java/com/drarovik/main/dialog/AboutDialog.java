/*
 * Shows the about layout in a dialog styled with SelectPhotoDialogTheme, with no behaviour of its
 * own.
 */
package com.drarovik.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.drarovik.main.tjwx.R;

public class AboutDialog extends Dialog {

    public AboutDialog(Context context) {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_dialog);
    }
}
