package com.b.a.a.async;

/**
 * Receives a task's parsed result on the main thread.
 */
public interface RequestCallback {
    void onResult(AsyncRequestTask task, Object result);
}
