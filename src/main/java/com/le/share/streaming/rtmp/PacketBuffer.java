package com.le.share.streaming.rtmp;

/**
 * NoopVideoReader's packet buffer; the reader reads nothing into it.
 */
final class PacketBuffer {
}
