/*
 * format only builds a bracketed-tag string and prints nothing; log takes its priority from the
 * LogLevel, and report always logs at INFO.
 */
package com.le.utils.common;

import android.util.Log;

/**
 * The SDK's event log: status changes, warnings and errors, and the reports (such as the
 * publisher's heartbeat JSON). Unlike CommonLog it always prints, under the tag LeLogUtils.
 */
public final class LeLogUtils {
    static final String TAG = "LeLogUtils";

    public static String format(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public static void log(LogLevel level, String msg) {
        // The Android tag is always LeLogUtils, so a caller's own tag can appear only inside msg,
        // where format places it.
        Log.println(level.priority, TAG, msg);
    }

    /**
     * One report line: the key, then its JSON body.
     */
    public static void report(String key, String json) {
        Log.i(TAG, "report " + key + " " + json);
    }
}
