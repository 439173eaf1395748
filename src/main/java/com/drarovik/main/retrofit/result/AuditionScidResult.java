/*
 * Carries two lists of Old lessons, old and newold, each starting empty.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuditionScidResult implements Serializable{
    /**
     * 旧课程
     */
    public List<Old> old = new ArrayList<Old>();

    /**
     * 新课程
     */
    public List<Old> newold = new ArrayList<Old>();
}
