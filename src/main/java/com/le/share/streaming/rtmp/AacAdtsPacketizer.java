/*
 * Reads AAC frames from an input stream on its own thread and passes each one, with a millisecond
 * timestamp, to an RtmpPublisher. start resets the timing, opens audio on the publisher and
 * launches the thread once. run finds each frame either by its ADTS sync word and header or by an
 * 8-byte length record. stop closes the input and waits for the thread to end.
 */
package com.le.share.streaming.rtmp;

import android.os.SystemClock;

import com.le.share.streaming.SampleRateTable;
import com.le.utils.common.CommonLog;

import java.io.IOException;

/**
 * AAC input stream packetizer. Reads frames behind ADTS headers, or behind
 * an 8-byte header carrying the frame length, and sends them to the publisher.
 */
@SuppressWarnings("unused")
public final class AacAdtsPacketizer extends StreamSourceBase implements Runnable {
	private Thread thread;
	private int sampleRate = 8000;
	private int channelCount = 2;
	private RtmpPublisher publisher;
	/**
	 * Set when the input is 8-byte-header records rather than ADTS.
	 */
	private boolean recordInput = false;
	
    private long readCount = 0, sampleCount = 0;
    
	public AacAdtsPacketizer(RtmpPublisher publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * Loops until exactly length bytes are stored, because one read may return fewer; end of
	 * stream raises IOException, which ends run.
	 */
	private int readFully(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = 0;
        
        while (bytesRead < length) {
            int read = input.read(buffer, offset + bytesRead, length - bytesRead);
            
            if (read < 0) {
                throw new IOException("End of stream");
            }
            
            bytesRead += read;
        }
        
        return bytesRead;
    }
	
	public final void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
	
	/**
	 * The timestamp and offset are reset on every call and audio is opened at the current
	 * sampleRate before the thread, which starts only once, can send a frame.
	 */
	@Override
	public final void start() {
		timestamp = 0;
		publisher.setTimestampOffset(0);
		publisher.openAudio(sampleRate, channelCount);
		
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public final void setRecordInput(boolean recordInput) {
		this.recordInput = recordInput;
	}
	
	public final void setSampleRate(int sampleRate) {
		this.sampleRate  = sampleRate;
	}
	
	@Override
	public final void stop() {
		// The input is closed before the interrupt because run checks the interrupt flag only
		// between frames and otherwise waits inside reads.
		if (thread != null) {
			try {
				input.close();
			} catch (IOException e) { }

			thread.interrupt();
			
			try {
				thread.join();
			} catch (InterruptedException e) { }
			
			thread = null;
		}
	}
	
	@Override
	public final void run() {
		CommonLog.debug("AACADTSPacketizer", "AAC ADTS packetizer started !");
        
		SystemClock.elapsedRealtime();
		byte[] header = new byte[8];
		
		this.sampleCount = 0;
		
		try {
			while (! Thread.interrupted()) {
				int frameLength;
				
				/* Synchronize */
				if (! recordInput) {
					while (true) {
						// Scans for 0xff followed by a byte whose top four bits are set, which is
						// the 12-bit ADTS sync word. At end of stream read returns -1, which masks
						// to 0xff, so the scan stops and the next readFully throws.
						while ((input.read() & 0xff) != 0xff) { }
						
						header[1] = (byte) input.read();
						
						if ((header[1] & 0xf0) == 0xf0) {
							break;
						}
					}
					
			        // Bytes 2 to 6 complete the 7-byte fixed header.
			        readFully(header, 2, 5);
			        
			        boolean protectionAbsent = ((header[1] & 0x01) > 0);
			        
			        // The 13-bit length spans bytes 3 to 5 and includes the header: bytes 0x00,
			        // 0x20, 0x1f give 256, which leaves 249 payload bytes when there is no CRC.
			        frameLength = ((header[3] & 0x03) << 11) |
			                ((header[4] & 0xff) << 3) |
			                ((header[5] & 0xff) >> 5);
			        
			        frameLength -= protectionAbsent ? 7 : 9;
			        
			        if (!protectionAbsent) {
			        	// The 2-byte CRC is read over bytes 0 and 1 so that byte 2, which holds
			        	// the rate index, stays intact.
			        	readFully(header, 0, 2);
			        }
			        
			        // Bits 2 to 5 of byte 2 index the rate table; an index past its end throws the
			        // ArrayIndexOutOfBoundsException caught below, which ends the thread.
			        sampleRate = SampleRateTable.SAMPLE_RATES[(header[2] & 0x3c) >> 2 ];
				} else {
					readFully(header, 0, 8);
					
					// Record input carries a big-endian length in bytes 4 to 7 and no rate, so
					// 44100 is assumed.
					frameLength = ((header[4] & 0xff) << 24) |
		                    ((header[5] & 0xff) << 16) |
		                    ((header[6] & 0xff) << 8) |
		                    (header[7] & 0xff);
					
					sampleRate = 44100;
				}
				
				// The count is raised before stamping, so at 44100 Hz the first frame gets 1024000
				// / 44100 = 23 ms, not 0.
				sampleCount += 1024;
				timestamp = sampleCount * 1000 / sampleRate;
				publisher.setTimestampOffset(timestamp);
				byte[] frameData = new byte[frameLength];
				readFully(frameData, 0, frameLength);
				publisher.sendAudio(frameData, frameLength, (int) timestamp);
			}
		} catch (IOException e) {
		} catch (ArrayIndexOutOfBoundsException ae) {
			String errMsg = (ae.getMessage() != null) ? ae.getMessage() : "unknown error";
			CommonLog.error("AACADTSPacketizer", "ArrayIndexOutOfBoundsException: " + errMsg);
			ae.printStackTrace();
		}
		
		CommonLog.debug("AACADTSPacketizer", "AAC ADTS packetizer stopped !");
	}
}
