/*
 * Every file operation runs on one single-thread executor. The constructor schedules the periodic
 * directory check on it, each write queues a LogFileWriter, and freeLogFiles queues the release of
 * the list, so these steps run in submission order and never overlap. banWrite is read on the
 * caller's thread, so a banned line is dropped before it is queued.
 */
package com.letv.recorder.util;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Writes log lines into HTML files under external storage (LeLog.logDir), one thread for all
 * writes. A file is started when the newest one is full; only the newest MAX_FILES are kept.
 */
final class FileLogger {
    static final String TAG = "FileLogger";
    /**
     * 512 KiB (524288 bytes); once the newest file reaches it, checkLogFiles starts another.
     */
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private static final int MAX_FILES = 5;
    private static final String SUFFIX = ".html";

    /** The log files, oldest first; null until loaded. */
    List<File> logFiles;
    /** The file last written. */
    String logFilePath;
    private File loadedDir;
    private volatile boolean banWrite = false;
    /**
     * A daemon thread, so pending log work never keeps the process alive; having one thread is
     * what serialises file access.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "push_stream_log");
            thread.setDaemon(true);
            return thread;
        }
    });

    FileLogger() {
        // The first check runs a minute after construction; until a load has run, logFiles stays
        // null and getLogFile returns null.
        new LogFileTask(this).schedule(executor);
    }

    /** Device and SDK lines at the top of a new file. */
    static void appendHeader(StringBuffer buffer) {
        buffer.append("<p>SDK:" + SystemUtils.getSDKVersion() + " 包名:" + SystemUtils.getPackageName()
                + " 手机:" + SystemUtils.getPhoneName() + " " + SystemUtils.getPhoneType()
                + " 系统:Android" + SystemUtils.getSystemSDK() + "</p>");
    }

    /** The log directory, created when missing; null without external storage. */
    File getLogDir() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return null;
        }
        File dir = new File(root, LeLog.logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Lists the .html files in the current log directory, sorts them and remembers that directory.
     * Returns false, leaving logFiles unchanged, when there is no storage root or the listing
     * fails.
     */
    boolean loadLogFiles() {
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(SUFFIX);
            }
        });
        if (files == null) {
            return false;
        }
        // The names are their start times, so name order is age order.
        Arrays.sort(files);
        logFiles = new ArrayList<File>(Arrays.asList(files));
        loadedDir = dir;
        return true;
    }

    void checkLogFiles() {
        // LeLog.init may have moved the directory since the files were loaded.
        if (!getLogDir().equals(loadedDir)) {
            loadLogFiles();
        }
        // A new entry is only a path and nothing is created on disk. File.length() reads 0 for a
        // missing file, so the entry stays newest until its writes reach MAX_FILE_SIZE.
        if (logFiles.isEmpty() || logFiles.get(logFiles.size() - 1).length() >= MAX_FILE_SIZE) {
            // The zero-padded pattern makes names sort in time order, matching the sort in
            // loadLogFiles; the milliseconds keep two files started in the same second apart.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            logFiles.add(new File(getLogDir(), name + SUFFIX));
        }
        // Example: six entries after an add; the oldest is removed from the list and deleted from
        // disk, leaving five.
        while (logFiles.size() > MAX_FILES) {
            logFiles.remove(0).delete();
        }
    }

    File getLogFile() {
        return logFiles == null || logFiles.isEmpty() ? null : logFiles.get(logFiles.size() - 1);
    }

    String getPath() {
        return logFilePath;
    }

    void freeLogFiles() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Posted rather than set directly, so writes already queued finish with the list
                // before it is dropped.
                logFiles = null;
            }
        });
    }

    void setBanWrite(boolean banWrite) {
        this.banWrite = banWrite;
    }

    void writeVerbose(String tag, String msg) {
        write(tag, msg, "#808080");
    }

    void writeInfo(String tag, String msg) {
        write(tag, msg, "#000000");
    }

    void writeWarn(String tag, String msg) {
        write(tag, msg, "#FF8C00");
    }

    void writeError(String tag, String msg) {
        write(tag, msg, "#FF0000");
    }

    private void write(String tag, String msg, String color) {
        if (banWrite) {
            return;
        }
        executor.execute(new LogFileWriter(this, tag + ": " + msg, color));
    }
}
