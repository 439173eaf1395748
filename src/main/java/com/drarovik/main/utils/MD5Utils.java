/*
 * Encodes bytes as one Base64 string.
 */
package com.drarovik.main.utils;

import android.util.Base64;

/**
 * 上传图片的编码
 */
public class MD5Utils {

    /** Base64 of the bytes; the server decodes it back to the picture. */
    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so the output is a single line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
