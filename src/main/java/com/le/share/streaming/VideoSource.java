/*
 * Runs a reader thread that tails the cache file the preview records into, parsing 12-byte headers
 * and their payloads as they are written. init picks the file, and each start truncates it. init
 * and setPreviewConfig must be called before start. stop ends the preview's recording first, so
 * the reader can consume everything written before it exits and the file is closed. The opened
 * flag limits openVideo to the first SPS record after each start.
 */
package com.le.share.streaming;

import android.content.Context;

import com.le.camera.PreviewConfig;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.utils.common.CommonLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The stream's video: the preview records H.264 into a file as framed records (00 00 00 01, pts
 * ms, length, payload; see EncoderOutputThread), and a reader thread follows the file, opens the
 * publisher's video with the first SPS and PPS and sends every other record as a frame.
 */
public final class VideoSource implements Runnable {
    private static final String TAG = "VideoSource";

    private final Context context;
    private final RtmpPublisher publisher;
    private PreviewConfig preview;
    private File records;
    private FileOutputStream output;
    private Thread thread;
    private volatile boolean running;
    private boolean opened;

    VideoSource(Context context, RtmpPublisher publisher) {
        this.context = context;
        this.publisher = publisher;
    }

    public void init() {
        // The file name is fixed in the cache directory, so every start overwrites the same file.
        records = new File(context.getCacheDir(), "le_stream_video.h264");
    }

    public void setPreviewConfig(PreviewConfig config) {
        preview = config;
    }

    /**
     * 2: the publisher stamps the frames with its clock, as the preview's timestamps are the
     * camera's and the audio starts at 0.
     */
    public int getTimestampMode() {
        return 2;
    }

    void start() throws IOException {
        if (thread != null) {
            return;
        }
        // Opening with FileOutputStream creates or truncates the file, so the reader started next
        // sees only this session's records.
        output = new FileOutputStream(records);
        opened = false;
        running = true;
        // The reader starts before recording begins; the file already exists, so it opens and
        // waits at the end of the file until the preview writes.
        thread = new Thread(this, "VideoSource");
        thread.start();
        preview.startRecording(output);
    }

    /**
     * Stops the recording, lets the reader send what was written, then closes the file.
     */
    void stop() {
        if (thread == null) {
            return;
        }
        // Recording stops before running is cleared. Once running is false, the reader quits at
        // the first read that finds no data, so anything written later would not be sent.
        preview.stopRecording();
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        try {
            // The output closes only after join, when the reader has finished.
            output.close();
        } catch (IOException e) {
            CommonLog.error(TAG, "close: " + e);
        }
    }

    @Override
    public void run() {
        // Bytes 0-3 of the header are the 00 00 00 01 marker, 4-7 the pts in ms, and 8-11 the
        // payload length, all big-endian.
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(records)) {
            while (follow(in, header, 12)) {
                // A wrong marker means the reader is out of step with the records; there is no
                // resync, so the thread ends and no more video is sent this session.
                if (header[0] != 0 || header[1] != 0 || header[2] != 0 || header[3] != 1) {
                    CommonLog.error(TAG, "lost the record start code");
                    return;
                }
                int pts = readInt(header, 4);
                // For example, header bytes 00 00 00 01 00 00 03 E8 00 00 10 00 give pts 1000 and
                // a 4096-byte payload.
                byte[] payload = new byte[readInt(header, 8)];
                // A payload still incomplete when the source stops makes follow return false, and
                // that last record is dropped.
                if (!follow(in, payload, payload.length)) {
                    return;
                }
                onRecord(payload, pts);
            }
        } catch (IOException e) {
            CommonLog.error(TAG, "records: " + e);
        }
    }

    /**
     * Reads n bytes, waiting for the writer while running; false at the end of the records.
     */
    private boolean follow(InputStream in, byte[] buffer, int n) throws IOException {
        int read = 0;
        while (read < n) {
            // read returns -1 at the current end of the file and may return data later as the
            // writer appends; both -1 and 0 count as no data yet.
            int r = in.read(buffer, read, n - read);
            if (r > 0) {
                read += r;
            } else if (!running) {
                return false;
            } else {
                try {
                    // This polls every 10 ms while the writer has not caught up.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the read as if the records had ended.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Masking each byte with 0xff stops negative bytes from sign-extending; for example, 00 00 01
     * 2C gives 300.
     */
    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /**
     * A record whose first unit is an SPS carries the SPS and the PPS; any other is a frame, a
     * key frame when it holds an IDR slice.
     */
    private void onRecord(byte[] payload, int pts) {
        // first is the NAL header byte after the first start code; a payload with no start code is
        // dropped.
        int first = nextUnit(payload, 0);
        if (first < 0) {
            return;
        }
        // The low five bits of the NAL header are the unit type; for example, 0x67 & 0x1f is 7, an
        // SPS.
        if ((payload[first] & 0x1f) == 7) {
            // The unit after the SPS is taken as the PPS; nextUnit returns at least 3 or -1, so
            // pts > 0 fails only when no PPS follows.
            int pps = nextUnit(payload, first);
            if (!opened && pps > 0) {
                int spsEnd = unitEnd(payload, first);
                int ppsEnd = unitEnd(payload, pps);
                // The copies exclude start codes: each runs from the unit's header byte to just
                // before the zeros of the next start code.
                byte[] sps = Arrays.copyOfRange(payload, first, spsEnd);
                byte[] ppsBytes = Arrays.copyOfRange(payload, pps, ppsEnd);
                publisher.openVideo(sps, sps.length, ppsBytes, ppsBytes.length);
                opened = true;
            }
            // Parameter-set records are never sent as frames, whether or not they opened the
            // video.
            return;
        }
        boolean key = false;
        // Every unit in the payload is scanned; any unit of type 5, an IDR slice, makes the whole
        // record a key frame.
        for (int unit = first; unit >= 0; unit = nextUnit(payload, unit)) {
            key |= (payload[unit] & 0x1f) == 5;
        }
        // The whole payload, start codes included, is sent with the pts from the record header.
        publisher.sendVideo(payload, payload.length, key, pts);
    }

    /**
     * The index of the first NAL unit byte after a start code (00 00 01) at or after from, or -1.
     */
    private static int nextUnit(byte[] b, int from) {
        // The loop needs three bytes from i, so it stops two short of the end; a 4-byte start code
        // 00 00 00 01 is matched at its last three bytes.
        for (int i = from; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                // A start code at the very end has no unit after it and gives -1.
                return i + 3 < b.length ? i + 3 : -1;
            }
        }
        return -1;
    }

    /**
     * Where the unit starting at unit ends: at the zeros of the next start code, or at the end.
     */
    private static int unitEnd(byte[] b, int unit) {
        int next = nextUnit(b, unit);
        if (next < 0) {
            return b.length;
        }
        // next - 3 is the first zero of the 00 00 01, and the loop trims zeros before it. For
        // example, in 67 AA 00 00 00 01 68 with unit 0, next is 6 and end steps from 3 back to 2,
        // so the unit is 67 AA.
        int end = next - 3;
        while (end > unit && b[end - 1] == 0) {
            end--;
        }
        return end;
    }
}
