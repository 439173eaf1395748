/*
 * A user's course entry: ProType chooses whether classs or res holds the class data. Nested
 * classes are Serializable as well, since serialising the outer object also serialises its Res
 * list and res field.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程: ProType "1" is an outline group with its classes in classs, "2" one class in res.
 */
public class MeCourseResult implements Serializable {
    public String ProType = "";
    public String ProName = "";
    public String JG_ProID = "";
    public String EndDate = "";
    public String AllJGCID = "";
    public String PicPath = "";
    public String ClassNum = "";
    /**
     * Starts empty rather than null, so code can iterate it even for type "2".
     */
    public List<Res> classs = new ArrayList<Res>();
    /**
     * Left null until assigned.
     */
    public Res res;

    public static class Res implements Serializable {
        public String SCID = "";     //班级id
        public String CnName = "";
        public String ClassNum = "";  //课时
        public String JGCID = "";
        public String TCID = "";

        public String getJGCID() {
            return JGCID;
        }

        public String getTCID() {
            return TCID;
        }
    }
}
