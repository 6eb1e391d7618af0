/*
 * Keeps the last success or failure that a LetvRecorderCallback receives. The fields are volatile,
 * so a test thread polling done sees the values written with it.
 */
package com.letv.recorder;

import com.letv.recorder.callback.LetvRecorderCallback;

/** Keeps what a recorder callback was told. */
final class Outcome implements LetvRecorderCallback {
    volatile boolean done;
    volatile Object result;
    volatile int code;
    volatile String message;

    @Override
    public void onSucess(Object result) {
        this.result = result;
        // done is written last, so once a poller reads it as true, the result written before it is
        // visible too.
        done = true;
    }

    @Override
    public void onFailed(int code, String message) {
        this.code = code;
        this.message = message;
        done = true;
    }
}
