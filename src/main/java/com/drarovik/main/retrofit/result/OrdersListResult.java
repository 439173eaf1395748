package com.drarovik.main.retrofit.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单: taocan 套餐班级, classs 单科班级
 */
public class OrdersListResult {
    public List<OrderItem> taocan = new ArrayList<OrderItem>();
    public List<OrderItem> classs = new ArrayList<OrderItem>();

    public static class OrderItem {
        public String proname = "";
        public String price = "";
        public String picpath = "";
        public String detailid = "";
        public String classnum = "";
        public String EndDate = "";
    }
}
