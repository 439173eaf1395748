/*
 * Checks whether a string is null or has no characters.
 */
package com.drarovik.main.utils;

/**
 * 字符串工具
 */
public class StringUtils2 {

    public static boolean isEmpty(String text) {
        // A string holding only spaces is not empty here.
        return text == null || text.length() == 0;
    }
}
