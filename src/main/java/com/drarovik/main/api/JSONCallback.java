/*
 * Holds one parsed answer: APIUtils fills the package-private fields, and callers read them
 * through the getters.
 */
package com.drarovik.main.api;

/**
 * 接口返回 {"success":..,"msg":..,"data":..}
 */
public class JSONCallback<T> {
    boolean success;
    String msg = "";
    T data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
