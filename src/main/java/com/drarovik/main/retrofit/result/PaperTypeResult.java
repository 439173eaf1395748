/*
 * Names one paper type and lists its Papers, starting empty; unlike the other entities here it is
 * not Serializable.
 */
package com.drarovik.main.retrofit.result;

import com.drarovik.main.retrofit.Papers;

import java.util.ArrayList;
import java.util.List;

public class PaperTypeResult {
    public String id = "";
    public String name = "";
    /**
     *试卷数组
     */
    public List<Papers> papers = new ArrayList<>();
}
