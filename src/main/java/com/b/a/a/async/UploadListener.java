package com.b.a.a.async;

/**
 * Told of the progress of an upload; answers whether the upload may go on, which it may not once
 * its task has been cancelled.
 */
public final class UploadListener {
    private final ListRequestTask task;

    public UploadListener(ListRequestTask task) {
        this.task = task;
    }

    public boolean onProgress(long sent, long total) {
        return !task.isCancelled();
    }
}
