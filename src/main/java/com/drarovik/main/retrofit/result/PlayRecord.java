/*
 * Last playback state of a lesson, from which getPos picks where to resume.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;

public class PlayRecord implements Serializable {
    /**
     *小节名字
     */
    public String CnName = "";
    /**
     *最后播放的时间
     */
    public String last_time = "";
    /**
     * 开始播放的秒数
     */
    public Integer pos = 0;
    /**
     * 播放的状态
     */
    public String status = "";
    /**
     * 课程id
     */
    public String lessonid = "";
    /**
     * 视频地址
     */
    public String VideoUrl = "";
    /**
     * 课程时长秒数
     */
    public Integer TimeLen = 0;

    // 距结尾不超过10秒时从头播放
    public Integer getPos() {

        // Math.abs also counts a position past the end: with TimeLen 600, pos 595 or 605 gives 0
        // and pos 300 gives 300.
        return Math.abs(TimeLen - pos) <= 10 ? 0 : pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }
}
