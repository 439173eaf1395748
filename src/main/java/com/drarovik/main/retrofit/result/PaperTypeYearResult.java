/*
 * Paper filter options: years and subjects. Both lists start empty, so they are never null unless
 * reassigned.
 */
package com.drarovik.main.retrofit.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷的年份和科目
 */
public class PaperTypeYearResult {
    public List<YearList> year = new ArrayList<YearList>();
    public List<Subject> subject = new ArrayList<Subject>();

    public static class YearList {
        public String year = "";
    }

    public static class Subject {
        public String subject_id = "";
        public String subname = "";
    }
}
