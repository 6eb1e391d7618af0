/*
 * Runnable that makes the task's logger load its log files, but only when the logger's log
 * directory is non-null and exists; any exception is printed and logged under FileLogger.TAG
 * instead of propagating.
 */
package com.letv.recorder.util;

import android.util.Log;

final class FileCheckTask implements Runnable {
    final LogFileTask task;

    FileCheckTask(LogFileTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            if (task.logger.getLogDir() == null || !task.logger.getLogDir().exists()) {
                return;
            }
            task.logger.loadLogFiles();

        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(FileLogger.TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(FileLogger.TAG, e.getMessage());
        }
    }
}
