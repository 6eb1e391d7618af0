/*
 * Stand-in for the Qiniu streaming SDK's streaming states, which no registry serves.
 */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR
}
