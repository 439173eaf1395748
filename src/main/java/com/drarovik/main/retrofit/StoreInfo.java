/*
 * Holds one group of an order: an id and a name.
 */
package com.drarovik.main.retrofit;

/**
 * 订单的一组班级
 */
public class StoreInfo {
    public String id;
    public String name;

    public StoreInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
