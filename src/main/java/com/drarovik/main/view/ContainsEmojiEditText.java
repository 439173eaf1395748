/*
 * An EditText with an input filter that rejects any inserted text containing a code point that
 * isEmoji matches.
 */
package com.drarovik.main.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (isEmoji(Character.codePointAt(source, i))) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * A code point matches if it falls in one of the listed ranges, equals one of the two single
     * values, or its lowest 16 bits form a surrogate char.
     */
    private static boolean isEmoji(int codePoint) {
        return Character.isSurrogate((char) codePoint)
                || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
