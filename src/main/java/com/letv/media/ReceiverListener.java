/*
 * Polled to ask whether network changes should be logged; Publisher answers with its recording
 * flag.
 */
package com.letv.media;

/**
 * Asked by BroadcastReceiverManager whether network changes are to be logged now.
 */
public interface ReceiverListener {
    boolean isActive();
}
