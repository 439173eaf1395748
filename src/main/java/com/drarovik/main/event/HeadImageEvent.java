/*
 * Event carrying a result flag plus picture URL and login fields.
 */
package com.drarovik.main.event;

/**
 * 头像或登录信息更新的事件
 */
public class HeadImageEvent {
    public boolean success;
    public String imageUrl = "";
    public String username = "";
    public String password = "";
}
