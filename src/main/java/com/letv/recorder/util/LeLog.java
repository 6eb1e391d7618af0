package com.letv.recorder.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Log utility writing to logcat and to log files.
 */
public class LeLog {
    /**
     * One shared FileLogger behind every file write from this class, so all log levels land in the
     * same set of files.
     */
    private static FileLogger logger = new FileLogger();
    public static boolean isDeveloper = true;

    private static String htmlPrefix = "";
    static String logDir = "/Android/data/com.letv.recorder/push_stream";
    static boolean initialized = false;
    private static String url;
    public static long timer;

    /**
     * debug log to logcat and/or the log file if debug enabled
     *
     * @param logLevel
     * @param tag
     * @param msg
     */
    public static void d(LogLevel logLevel, String tag, String msg) {
        // Debug output is dropped entirely, console and file alike, unless isDeveloper is set.
        if (!isDeveloper) {
            return;
        }
        // The thread prefix is added before routing, so logcat and the file carry the same text.
        msg = getPrefix() + msg;
        // KLogFileOnly skips logcat, KLogConsoleFile does both, and any other level writes to
        // logcat and returns before the file write.
        switch (logLevel) {
            case KLogFileOnly:
                break;
            case KLogConsoleFile:
                Log.i(tag, msg);
                break;
            default:
                Log.i(tag, msg);
                return;
        }
        logger.writeInfo(tag, msg);
    }

    /**
     * output exception stack trace
     *
     * @param logLevel
     * @param tag
     * @param error
     * @param e
     */
    public static void e(LogLevel logLevel, String tag, String error, Throwable e) {
        e(logLevel, tag, error + "\n" + getStackTraceString(e));
    }

    /**
     * debug log to logcat and the log file if debug enabled
     *
     * @param text message
     */
    public static void d(String text) {
        d(LogLevel.KLogConsoleFile, "push_stream", text);
    }

    /**
     * debug log to logcat only if debug enabled
     *
     * @param tag log tag
     * @param text message
     */
    public static void d(String tag, String text) {
        d(LogLevel.KLogConsoleOnly, tag, text);
    }

    /**
     * log with level error to logcat and/or the log file
     *
     * @param logLevel
     * @param tag
     * @param msg
     */
    public static void e(LogLevel logLevel, String tag, String msg) {
        // Unlike d, i, v and w, error logging is not gated by isDeveloper. htmlPrefix goes before
        // the thread prefix.
        msg = htmlPrefix + getPrefix() + msg;
        switch (logLevel) {
            case KLogConsoleOnly:
                // Only the logcat copy has "<br>" turned into newlines; the file copy keeps the
                // HTML markup.
                Log.e(tag, msg.replaceAll("<br>", "\n"));
                break;
            case KLogFileOnly:
                logger.writeError(tag, msg);
                break;
            case KLogConsoleFile:
                Log.e(tag, msg.replaceAll("<br>", "\n"));
                logger.writeError(tag, msg);
                break;
            default:
                Log.e(tag, msg.replaceAll("<br>", "\n"));
                break;
        }
    }

    /**
     * log with level error to logcat and the log file
     *
     * @param error error message
     * @param e	exception
     */
    public static void e(String error, Throwable e) {
        // With a null throwable only the message is logged, with no trailing newline or trace.
        if (e == null) {
            e(LogLevel.KLogConsoleFile, "push_stream", error);
            return;
        }
        e(LogLevel.KLogConsoleFile, "push_stream", error, e);
    }

    /**
     * set up the directory path for log files
     *
     * @param context
     */
    public static void init(Context context) {
        initialized = true;
        // The path is built from SystemUtils' package name, so SystemUtils.setContext must run
        // before this; the context argument is not read.
        logDir = "/Android/data/" + SystemUtils.getPackageName() + "/push_stream";
    }

    public static void freeLogFiles() {
        logger.freeLogFiles();
    }

    /**
     * Logged through v, so this also depends on isDeveloper and writes at verbose level.
     */
    public static void logStackTrace(LogLevel logLevel, String tag, String msgPrefix) {
        if (!isDeveloper) {
            return;
        }
        StringBuilder sb = new StringBuilder(getPrefix() + msgPrefix + " stacktrace:\n");

        // The captured frames include getStackTrace and logStackTrace themselves.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement trace : stackTraces) {
            sb.append("    " + trace + "\n");
        }
        v(logLevel, tag, sb.toString());
    }

    /**
     * get file path for logs
     *
     * @return
     */
    public static String getPath() {
        return logger.getPath();
    }

    /**
     * Returns "[name-id]", e.g. thread "main" with id 1 gives "[main-1]"; empty when isDeveloper
     * is false.
     */
    public static String getPrefix() {

        if (isDeveloper) {
            Thread ct = Thread.currentThread();
            return "[" + ct.getName() + "-" + ct.getId() + "]";
        } else {
            return "";
        }
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        // The whole cause chain is checked, and an UnknownHostException anywhere in it yields an
        // empty trace, so host lookup failures log only their message.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        // Auto-flush is off, so the explicit flush below is needed before reading the buffer.
        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String getUrl() {
        return url;
    }

    public static void i(LogLevel logLevel, String tag, String msg) {
        if (!isDeveloper) {
            return;
        }
        msg = getPrefix() + msg;
        switch (logLevel) {
            case KLogFileOnly:
                break;
            case KLogConsoleFile:
                Log.i(tag, msg);
                break;
            default:
                Log.i(tag, msg);
                return;
        }
        logger.writeInfo(tag, msg);
    }

    /**
     * mark the logger as released
     */
    public static void release() {
        // Only the flag is cleared; logDir, the logger and its files are left as they are.
        initialized = false;
    }

    public static void setBanWrite(boolean banWrite) {
        logger.setBanWrite(banWrite);
    }

    public static void setUrl(String url) {
        LeLog.url = url;
    }

    public static void v(LogLevel logLevel, String tag, String msg) {
        if (!isDeveloper) {
            return;
        }
        msg = getPrefix() + msg;
        switch (logLevel) {
            case KLogFileOnly:
                break;
            case KLogConsoleFile:
                Log.v(tag, msg);
                break;
            default:
                Log.v(tag, msg);
                return;
        }
        logger.writeVerbose(tag, msg);
    }

    /**
     * output a warning message to logcat and the log file if debug enabled
     *
     * @param text warning message
     */
    public static void w(String text) {
        w("push_stream", text);
    }

    /**
     * output a warning message to logcat and the log file if debug enabled
     *
     * @param tag
     * @param text
     */
    public static void w(String tag, String text) {
        w(LogLevel.KLogConsoleFile, tag, text);
    }

    public static void w(LogLevel logLevel, String tag, String msg) {
        if (!isDeveloper) {
            return;
        }
        msg = getPrefix() + msg;
        switch (logLevel) {
            case KLogFileOnly:
                break;
            case KLogConsoleFile:
                Log.w(tag, msg);
                break;
            default:
                Log.w(tag, msg);
                return;
        }
        logger.writeWarn(tag, msg);
    }

}
