/*
 * Holds one question of a chapter's homework as parsed from the server: string fields for the
 * paper, type, answers and user state, a list of Options and a list of Children, where each child
 * has its own ChOptions. The fields that can hold HTML, content and analysis, are private and read
 * through getters that turn them into plain text with Jsoup and store the result back, so a setter
 * call restores raw HTML until the next get. Every class here is Serializable, and string fields
 * default to empty except isSelect, which defaults to "1".
 */
package com.drarovik.main.retrofit.result;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * 章节下的作业
 */
public class ChapterHomeworkResult implements Serializable {
    /**
     * 配置的考试时间
     */
    public String time = "";
    /**
     * 试卷名称
     */
    public String CnName = "";
    /**
     * 试卷id
     */
    public String id = "";
    /**
     * 试卷部分类型
     */
    public String type = "";
    /**
     * 选项
     */
    public String opt = "";
    /**
     * 科目的Id
     */
    public String subject_Id = "";
    /**
     * 总的试题数目
     */
    public String count = "";
    /**
     * 试卷部分的试题
     */
    private String content = "";

    /**
     * Null or empty returns "" without parsing. Otherwise Jsoup's text() drops tags, decodes
     * entities and collapses whitespace, so "<p>A&amp;B</p><p>C</p>" becomes "A&B C"; the field is
     * overwritten, so later calls parse that plain text again.
     */
    public String getContent() {
        if (TextUtils.isEmpty(content)) return "";
        content = Jsoup.parse(content).text();
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 正确答案
     */
    public String answer = "";
    /**
     * 解析
     */
    private String analysis = "";
    /**
     * 是否收藏过
     */
    public String favorites = "";
    /**
     * 试题的选项
     */
    public List<Options> options = new ArrayList<>();
    /**
     * 子试题
     */
    public List<Children> children = new ArrayList<>();

    public String forEign_id = "";

    /**
     * 用户的答案
     */
    public String u_answer = "";
    /**
     * 试题的状态
     */
    public String u_status = "";
    /**
     * 子试题是否展开
     */
    public String isSelect = "1";

    /**
     * Same conversion and write-back as getContent, applied to the analysis text.
     */
    public String getAnalysis() {
        if (TextUtils.isEmpty(analysis)) return "";
        analysis = Jsoup.parse(analysis).text();
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * 试题的选项
     */
    public static class Options implements Serializable {
        /**
         * 选项Id
         */
        public String id = "";
        /**
         * 选项内容
         */
        private String content = "";
        public String orderno = "";
        /**
         * 试题id
         */
        public String word_id = "";

        /**
         * Same strip-and-store conversion as the outer getContent, for one option's text.
         */
        public String getContent() {
            if (TextUtils.isEmpty(content)) return "";
            content = Jsoup.parse(content).text();
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Option of a child question; same shape as Options but tied to its question through
     * children_id rather than word_id.
     */
    public static class ChOptions implements Serializable {
        /**
         * 选项Id
         */
        public String id = "";
        /**
         * 选项内容
         */
        private String content = "";
        public String orderno = "";
        /**
         * 子试题id
         */
        public String children_id = "";

        public String getContent() {
            if (TextUtils.isEmpty(content)) return "";
            content = Jsoup.parse(content).text();
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Child question under a parent, linked back by word_id, with its own ChOptions list; unlike
     * the parent it has no favorites, u_status or forEign_id fields.
     */
    public static class Children implements Serializable {
        /**
         * 试题id
         */
        public String id = "";
        /**
         * 试卷部分类型
         */
        public String type = "";
        /**
         * 选项
         */
        public String opt = "";
        /**
         * 科目的Id
         */
        public String subject_Id = "";
        /**
         * 总的试题数目
         */
        public String count = "";
        /**
         * 试卷部分的试题
         */
        private String content = "";

        /**
         * Converts and stores like the parent's getContent; getAnalysis below does the same for
         * the analysis text.
         */
        public String getContent() {
            if (TextUtils.isEmpty(content)) return "";
            content = Jsoup.parse(content).text();
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * 正确答案
         */
        public String answer = "";
        /**
         * 解析
         */
        private String analysis = "";
        /**
         * 试题的选项
         */
        public List<ChOptions> options = new ArrayList<>();

        public String getAnalysis() {
            if (TextUtils.isEmpty(analysis)) return "";
            analysis = Jsoup.parse(analysis).text();
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        /**
         * 子试题是否展开
         */
        public String isSelect = "1";

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
        /**
         * 父试题的id
         */
        public String word_id = "";
        /**
         * 用户答案
         */
        public String u_answer = "";
    }
}
