/*
 * Each constant carries its android.util.Log priority, which LeLogUtils.log passes to Log.println.
 */
package com.le.utils.common;

import android.util.Log;

/**
 * Severity of a LeLogUtils line, with the Android log priority it is printed at.
 */
public enum LogLevel {
    INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
