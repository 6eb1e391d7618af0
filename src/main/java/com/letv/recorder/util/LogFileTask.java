/*
 * Puts the logger's periodic directory check on the logger's own executor, so it never runs
 * alongside a write.
 */
package com.letv.recorder.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Re-scans a logger's directory every minute on the logger's own thread (FileCheckTask), so files
 * deleted or added from outside are seen.
 */
final class LogFileTask {
    private static final long PERIOD_SECONDS = 60;

    final FileLogger logger;

    LogFileTask(FileLogger logger) {
        this.logger = logger;
    }

    void schedule(ScheduledExecutorService executor) {
        // Fixed delay: the first run is after 60 s and each later run starts 60 s after the
        // previous one ends.
        executor.scheduleWithFixedDelay(new FileCheckTask(this), PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }
}
