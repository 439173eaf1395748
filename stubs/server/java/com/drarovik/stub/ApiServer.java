// Stands in for the app's HTTP API server (GAPS.md section 5).
package com.drarovik.stub;

public final class ApiServer {
    public static void startOnce() {
    }

    public static void reset() {
    }
}
