/*
 * Test type entry: an id and a display name, both starting as "".
 */
package com.drarovik.main.retrofit.result;

/**
 * 考试类型
 */
public class TheTestTypeResult {
    public String id = "";
    public String name = "";
}
