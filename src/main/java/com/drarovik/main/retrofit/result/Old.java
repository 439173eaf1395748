/*
 * Describes one lesson: id, name, courseware, video addresses, length, free flag, year, teacher, a
 * selection flag, a time and an order number, with public fields alongside accessors. Lessons sort
 * by orderNo through compareTo, and getPriorityUrl picks the address to play. The Integer fields
 * Year, time and orderNo start null, while the strings start empty.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 实体类
 */

public class Old implements Serializable, Comparable<Old> {
    public String LessonID = "";   //课程id
    public String CnName = "";     //课程名字
    private String PPTcontent = "";//课件 ppt
    private String VideoUrl = "";  //视频地址
    public String HightUrl = "";
    public String TimeLen = "";
    public String FreeTF = "";     //是否免费
    public Integer Year;
    public String scid = "";

    public String TeacherName = "";
    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    private int checked = 0;     // 0表示没有被选中

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getCnName() {
        return CnName;
    }

    public void setCnName(String cnName) {
        CnName = cnName;
    }

    public String getPPTcontent() {
        return PPTcontent;
    }

    public void setPPTcontent(String PPTcontent) {
        this.PPTcontent = PPTcontent;
    }

    public String getTiku_subject() {
        return tiku_subject;
    }

    public void setTiku_subject(String tiku_subject) {
        this.tiku_subject = tiku_subject;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getHightUrl() {
        return HightUrl;
    }

    public void setHightUrl(String hightUrl) {
        HightUrl = hightUrl;
    }


    public String getTimeLen() {
        return TimeLen;
    }

    public void setTimeLen(String timeLen) {
        TimeLen = timeLen;
    }

    public String getFreeTF() {
        return FreeTF;
    }

    public void setFreeTF(String freeTF) {
        FreeTF = freeTF;
    }

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }

    public String getPriorityUrl() {
        // Takes VideoUrl unless blank, then HightUrl unless blank, else null; for example, a
        // whitespace-only VideoUrl and HightUrl "h.mp4" give "h.mp4". getVideoUrl maps a null
        // VideoUrl to "", so the blank check never sees null.
        return StringUtils.isNotBlank(getVideoUrl()) ? getVideoUrl() : StringUtils.isNotBlank(getHightUrl()) ? getHightUrl() : null;
    }

    private String tiku_subject = "";


    /**
     *课程的时间
     */
    private Integer time;
    private Integer orderNo;   //课程的排序序号

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public String getVideoUrl() {
        return VideoUrl != null ? VideoUrl : "";
    }

    /**
     * 按照orderNo  进行排序
     */
    @Override
    public int compareTo(Old another) {
        // Unboxes both orderNo values, so both must be set before sorting; for example, 3 against
        // 5 gives -2, which places this lesson first.
        return orderNo - another.getOrderNo();
    }
}
