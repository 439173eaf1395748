package com.drarovik.main.app;

/**
 * 全局变量
 */
public class AppGlobals {
    /** 当前章节的第一个课程id */
    public static String lessonId = "";
}
