/*
 * Shows the update-name layout in a dialog styled with SelectPhotoDialogTheme, and adds no logic
 * of its own.
 */
package com.drarovik.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.drarovik.main.tjwx.R;

public class UpdateNameDialog extends Dialog
{
    public UpdateNameDialog(Context context)
    {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_name_dialog);
    }
}
