/*
 * The common lifecycle of a record device: start reports success, then stop, reset and release,
 * with isRecording giving the current state.
 */
package com.letv.recorder.controller;

/**
 * A device a publisher records from.
 */
public abstract class BaseRecordDevice {
    public abstract boolean start();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isRecording();
}
