/*
 * Four level wrappers over android.util.Log that check LogSwitch on every call, so a change to the
 * switch applies at once. Callers still build their message strings even when nothing is printed.
 */
package com.le.utils.common;

import android.util.Log;

/**
 * The SDK's console log. It prints to the Android log only while LogSwitch is on.
 */
public final class CommonLog {
    public static void info(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.e(tag, msg);
        }
    }
}
