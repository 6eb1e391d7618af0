package com.le.encoder;

import com.le.utils.gles.EglObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What one recording writes and at which size: either an MP4 file, or a stream of framed H.264
 * records (see EncoderOutputThread).
 */
public final class EncodeSession {
    public final File outputFile;
    public final FileOutputStream outputStream;
    public final FileOutputStream secondaryStream;
    public final int width;
    public final int height;
    public final int bitrate;
    public final EglObject sharedContext;

    public EncodeSession(File outputFile, int width, int height, int bitrate, EglObject sharedContext) {
        this(outputFile, null, null, width, height, bitrate, sharedContext);
    }

    public EncodeSession(FileOutputStream outputStream, FileOutputStream secondaryStream, int width,
            int height, int bitrate, EglObject sharedContext) {
        this(null, outputStream, secondaryStream, width, height, bitrate, sharedContext);
    }

    private EncodeSession(File outputFile, FileOutputStream outputStream, FileOutputStream secondaryStream,
            int width, int height, int bitrate, EglObject sharedContext) {
        this.outputFile = outputFile;
        this.outputStream = outputStream;
        this.secondaryStream = secondaryStream;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.sharedContext = sharedContext;
    }
}
