/*
 * A plain enum with no fields; its states compare by identity.
 */
package com.le.share.streaming.rtmp;

/**
 * The publisher's connection state.
 */
public enum PublisherStatus {
	RTMP_STATUS_CLOSED, RTMP_STATUS_CONNECTING, RTMP_STATUS_CONNECTED, RTMP_STATUS_CLOSING, RTMP_STATUS_STREAMING
}
