/*
 * Serializable paper entry whose equals and hashCode use only paper_id, so collection lookups
 * ignore name, score, year, time and the ischeck flag.
 */
package com.drarovik.main.retrofit;

import java.io.Serializable;

/**
 *实体类
 */

public class Papers implements Serializable {
    /**
     *试卷id
     */
    public String paper_id = "";
    public String item_name = ""; //试卷名称
    public String score = ""; //得分
    public String year = "" ; //年份
    public String time = "";  //时间
    public boolean ischeck = false; //是否是选中状态，默认为false
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Papers papers = (Papers) obj;
        // Two null ids count as equal; for example, two papers with id 12 but different ischeck
        // values compare equal.
        if (paper_id == null ? papers.paper_id != null : !paper_id.equals(papers.paper_id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return paper_id == null ? 0 : paper_id.hashCode();
    }
}
