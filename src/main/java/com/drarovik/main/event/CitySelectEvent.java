/*
 * Event carrying a test-type selection: a flag and a name.
 */
package com.drarovik.main.event;

/**
 * 选择考试类型的事件
 */
public class CitySelectEvent {
    public boolean selected;
    public String name = "";
}
