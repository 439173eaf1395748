/*
 * Holds the NoaskBean row type for the user's questions; the outer class itself has no fields.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;

/**
 * 我的提问
 */
public class MyQuestionReslut {

    /**
     * Serializable, so a row can be passed as a Serializable extra; every field starts as ""
     * rather than null.
     */
    public static class NoaskBean implements Serializable {
        public String title = "";
        public String content = "";
        public String create_time = "";
        public String acontent = "";  //回答内容
        public String atime = "";     //回答时间

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAcontent() {
            return acontent;
        }

        public String getAtime() {
            return atime;
        }
    }
}
