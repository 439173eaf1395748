/*
 * A TextView that shows plain strings, with null shown as empty text.
 */
package com.drarovik.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows the text it is given, line breaks included.
 */
public class RichText extends TextView {

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String text) {
        // The text is set as-is with no markup parsing.
        setText(text == null ? "" : text);
    }
}
