/*
 * Thin wrappers over android.util.Log: info uses one fixed tag, and the others take the caller's
 * tag.
 */
package org.weldalix.app.util;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class Logger {
    private static final String TAG = "App";
    /**
     * The log cuts entries at about 4000 characters, so longer texts go in parts of this size.
     */
    private static final int CHUNK = 4000;

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void infoTagged(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs the whole text in parts of at most 4000 characters, in order.
     */
    public static void debugLong(String tag, String text) {
        // 9000 characters go out as 4000, 4000 and 1000. Empty text logs nothing, and null text
        // fails on length().
        for (int start = 0; start < text.length(); start += CHUNK) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
