/*
 * Passed first to LeLog calls to choose the line's destinations.
 */
package com.letv.recorder.util;

/**
 * Where a log line goes: the console, the log file, or both.
 */
public enum LogLevel {
    KLogConsoleOnly, KLogFileOnly, KLogConsoleFile
}
