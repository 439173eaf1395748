/*
 * Helpers that every Robolectric test here calls: startServer before touching the API, and
 * waitUntil after actions that finish on background threads. waitUntil alternates between draining
 * the paused main looper and polling a condition, so results posted back from worker threads reach
 * the views.
 */
package com.drarovik.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarovik.stub.ApiServer;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the API stand-in, and waiting for the app's background tasks.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the API stand-in once per JVM and brings its data back to the seed. */
    public static void startServer() {
        ApiServer.startOnce();
        ApiServer.reset();
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads); fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
