/*
 * Checks that Papers equality follows paper_id alone: other fields are ignored, two null ids are
 * equal, a null id never equals a set one, and a String never equals a Papers.
 */
package com.drarovik.main.retrofit;

import static org.junit.Assert.*;

import org.junit.Test;

public class PapersTest {

    @Test
    public void equalityFollowsPaperIdAlone() {
        Papers a = new Papers(), b = new Papers();
        a.paper_id = "7";
        b.paper_id = "7";
        b.item_name = "other";
        assertEquals(a, b);
        b.paper_id = "8";
        assertNotEquals(a, b);
        a.paper_id = null;
        assertNotEquals(a, b);
        b.paper_id = null;
        assertEquals(a, b);
        assertNotEquals(a, "7");
    }
}
