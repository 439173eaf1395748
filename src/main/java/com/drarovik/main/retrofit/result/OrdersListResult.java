/*
 * Order list response holding two lists of OrderItem rows, each with string fields that start as
 * "".
 */
package com.drarovik.main.retrofit.result;

import java.util.List;

/**
 * 订单: taocan 套餐班级, classs 单科班级; 答案中没有的列表为 null
 */
public class OrdersListResult {
    public List<OrderItem> taocan;
    public List<OrderItem> classs;

    public static class OrderItem {
        public String proname = "";
        public String price = "";
        public String picpath = "";
        public String detailid = "";
        public String classnum = "";
        public String EndDate = "";
    }
}
