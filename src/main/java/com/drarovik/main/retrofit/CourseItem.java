/*
 * Holds one class of an order; all values are set through the constructor.
 */
package com.drarovik.main.retrofit;

/**
 * 订单里的一个班级
 */
public class CourseItem {
    public String id;
    public String name;
    /**
     * A boxed Double, so a missing price can be held as null.
     */
    public Double price;
    public String picpath;
    public String detailid;
    public String classnum;
    public String endDate;

    public CourseItem(String id, String name, Double price, String picpath, String detailid, String classnum, String endDate) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.picpath = picpath;
        this.detailid = detailid;
        this.classnum = classnum;
        this.endDate = endDate;
    }

    public String getDetailId() {
        return detailid;
    }
}
