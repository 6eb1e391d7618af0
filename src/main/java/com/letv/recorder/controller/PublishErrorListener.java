/*
 * Receives a device error as text plus optional varargs values.
 */
package com.letv.recorder.controller;

/**
 * Told of an error of a record device while publishing.
 */
public interface PublishErrorListener {
    void onError(String msg, Object... args);
}
