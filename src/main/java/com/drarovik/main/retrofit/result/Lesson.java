/*
 * Serializable holder for two lists of Old lessons, old and newold, both starting empty, with a
 * fixed serialVersionUID.
 */
package com.drarovik.main.retrofit.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *课程
 */

public class Lesson implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     *旧课程
     */
    public List<Old> old = new ArrayList<Old>();
    /**
     *新课程
     */
    public List<Old> newold = new ArrayList<Old>();
}
