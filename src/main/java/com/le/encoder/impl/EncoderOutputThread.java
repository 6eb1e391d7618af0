/*
 * Runs as a thread that drains encoded H.264 video from a MediaCodecEncoder and delivers it either
 * to the encoder's byte stream or to its muxer. When the encoder has an x264 output stream and
 * useX264 is set, run polls the native x264 encoder and writes each access unit with a header of
 * start code, millisecond timestamp and length. Otherwise it pulls buffers from the MediaCodec
 * video encoder. Both paths read and update fields of the shared encoder object and watch the
 * static MediaCodecEncoder.stopping flag to end.
 */
package com.le.encoder.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.le.encoder.sw.X264Encoder;
import com.le.utils.common.CommonLog;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class EncoderOutputThread extends Thread {
	final MediaCodecEncoder recorder;

	public EncoderOutputThread(MediaCodecEncoder encoder) {
		recorder = encoder;
	}

	@Override
	public final void run() {
		if (recorder.x264OutputStream != null
				&& recorder.useX264) {

			CommonLog.info("CameraTextureDemo", "x264 encoder  ");
			// x264
			while (!MediaCodecEncoder.stopping) {
				// A fresh 2 MB buffer is allocated for each poll. A positive len is used as the
				// count of valid bytes; any other value leads to the 50 ms sleep below.
				byte[] out = new byte[2 * 1024 * 1024];
				int len = X264Encoder.h264_encoder_get_streaming(
						recorder.x264Handle, out);
				CommonLog.info("CameraTextureDemo", "==encoder : stream len =  "
						+ len);
				if (len > 0) {
					boolean hasSps = false;
					boolean hasIdr = false;
					int spspos = 0;
					int idrpos = 0;
					int seipos = 0;
					boolean hasSei = false;

					// Output that opens with a four-byte start code and NAL header 0x67 is treated
					// as starting with an SPS. Only then are SEI and IDR units searched for, so
					// without it the whole output is sent as one non-key frame.
					if ((0 == out[0]) && (0 == out[1]) && (0 == out[2])
							&& (1 == out[3]) && (0x67 == out[4])) {
						hasSps = true;
						CommonLog.info("CameraTextureDemo", "hasSps ");
					}

					if (hasSps) {
						// Both scans match a three-byte start code 00 00 01 plus a NAL header
						// byte, and stop before len - 4 so that i + 3 stays inside the valid data.
						for (int i = 1; i < len - 4; i++) {
							if ((0 == out[i]) && (0 == out[i + 1])
									&& (1 == out[i + 2]) && (0x6 == out[i + 3])) {
								hasSei = true;
								seipos = i;
								CommonLog.info("CameraTextureDemo", "find  SEI "
										+ seipos);
								break;
							}
						}
						for (int i = 1; i < len - 4; i++) {
							if ((0 == out[i]) && (0 == out[i + 1])
									&& (1 == out[i + 2]) && (0x65 == out[i + 3])) {
								hasIdr = true;
								// spspos becomes the prefix length before the frame: the SEI
								// position when an SEI exists (the IDR position is kept in
								// idrpos), otherwise the IDR position.
								if (hasSei) {
									idrpos = i;
									i = seipos;
								}
								spspos = i;
								CommonLog.info("CameraTextureDemo",
										"find  keyframe spspps " + spspos
												+ "seipos " + idrpos);
								break;
							}
						}
					}

					// start code + pts + len + sps/pps
					byte[] extrendata = new byte[12 + spspos];
					// Timestamp in milliseconds, truncated to int; both the header record and the
					// frame record carry it.
					int mPTS = (int) (recorder.ptsUs / 1000);
					int extern_len = 4;
					// A key frame gets a separate record first: start code, 4-byte big-endian pts,
					// 4-byte big-endian prefix length, then the prefix bytes. For example, spspos
					// 30 gives a 42-byte record.
					if (hasIdr) {
						CommonLog.info("CameraTextureDemo", "pos  " + spspos);
						System.arraycopy(out, 0, extrendata, 12, spspos);

						// start code
						extrendata[0] = (byte) 0;
						extrendata[1] = (byte) 0;
						extrendata[2] = (byte) 0;
						extrendata[3] = (byte) 1;

						// write pts
						extrendata[extern_len] = (byte) ((mPTS >> 24) & 0xff);
						extrendata[extern_len + 1] = (byte) ((mPTS >> 16) & 0xff);
						extrendata[extern_len + 2] = (byte) ((mPTS >> 8) & 0xff);
						extrendata[extern_len + 3] = (byte) (mPTS & 0xff);

						// write len
						extern_len += 4;
						extrendata[extern_len] = (byte) ((spspos >> 24) & 0xff);
						extrendata[extern_len + 1] = (byte) ((spspos >> 16) & 0xff);
						extrendata[extern_len + 2] = (byte) ((spspos >> 8) & 0xff);
						extrendata[extern_len + 3] = (byte) (spspos & 0xff);
						extern_len += 4;

						try {
							if (recorder.x264OutputStream != null) {
								recorder.x264OutputStream.write(extrendata, 0,
										extern_len + spspos);
								CommonLog.info("CameraTextureDemo",
										"spspps: %d " + spspos);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// with an SEI the frame starts at the IDR, otherwise after sps/pps
					if (hasSei) {
						// With an SEI the payload starts at the IDR, so the SEI stays in the
						// header record. For example, len 5000 with the SEI at 30 and the IDR at
						// 60 leaves 4940 bytes from offset 60. An SEI without an IDR leaves idrpos
						// at 0, so the whole output is kept.
						len -= idrpos;
						spspos = idrpos;
					} else if (hasIdr) {
						len -= spspos;
					} else
						spspos = 0;

					extern_len = 12;
					// Key frames get one extra header byte at index 12, set to zero below, and
					// their length field counts it: the example gives frame_len 4953 and a length
					// of 4941.
					if (hasIdr)
						extern_len += 1;
					int frame_len = len + extern_len;

					extrendata = new byte[frame_len]; // pts + len + key-frame
					System.arraycopy(out, spspos, extrendata, extern_len,
							len);

					// start code
					extrendata[0] = (byte) 0;
					extrendata[1] = (byte) 0;
					extrendata[2] = (byte) 0;
					extrendata[3] = (byte) 1;

					// write pts
					extrendata[4] = (byte) ((mPTS >> 24) & 0xff);
					extrendata[5] = (byte) ((mPTS >> 16) & 0xff);
					extrendata[6] = (byte) ((mPTS >> 8) & 0xff);
					extrendata[7] = (byte) (mPTS & 0xff);

					// write len
					if (hasIdr) {
						int frameLen = len + 1; // counts the extra byte at index 12
						extrendata[8] = (byte) ((frameLen >> 24) & 0xff);
						extrendata[9] = (byte) ((frameLen >> 16) & 0xff);
						extrendata[10] = (byte) ((frameLen >> 8) & 0xff);
						extrendata[11] = (byte) (frameLen & 0xff);

						extrendata[12] = (byte) 0;

					} else {
						extrendata[8] = (byte) ((len >> 24) & 0xff);
						extrendata[9] = (byte) ((len >> 16) & 0xff);
						extrendata[10] = (byte) ((len >> 8) & 0xff);
						extrendata[11] = (byte) (len & 0xff);

					}

					try {
						if (recorder.x264OutputStream != null) {
							recorder.x264OutputStream.write(extrendata, 0,
									frame_len);
							CommonLog.info("CameraTextureDemo",
									"frame_len: %d " + len);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			CommonLog.info("CameraTextureDemo", "mediacodec encoder  ");
			// mediaCodec
			{
				// End of input is signalled only if stopping is already set when the thread
				// starts; the loop below never signals it.
				if (MediaCodecEncoder.stopping) {
					recorder.videoEncoder.signalEndOfInputStream();
				}
			}
			// Output buffer array indexed by the dequeue status; it is refetched on
			// INFO_OUTPUT_BUFFERS_CHANGED.
			ByteBuffer[] encoderOutputBuffers = recorder.videoEncoder
					.getOutputBuffers();
			// Returns when a dequeue times out while stopping is set or when dequeue throws; a
			// null buffer or an unstarted muxer ends it by exception.
			while (true) {
				int encoderStatus;
				try {
					// Waits up to 10 ms (10000 µs). A failure here ends the thread after asking
					// the owner for a key frame.
					encoderStatus = recorder.videoEncoder.dequeueOutputBuffer(
							recorder.videoBufferInfo, 10000L);
				} catch (Exception e) {
					LeLogUtils.log(
							LogLevel.ERROR,
							"Video encoder queue output buffer failed: "
									+ e.getMessage());
					if (recorder.owner != null) {
						recorder.owner.requestKeyFrame();
					}
					return;
				}
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					if (MediaCodecEncoder.stopping) {
						return;
					}
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoderOutputBuffers = recorder.videoEncoder
							.getOutputBuffers();

				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = recorder.videoEncoder
							.getOutputFormat();

					CommonLog.debug("CameraTextureDemo", "encoder output format changed: "
							+ newFormat);

					// The video track is added and audio prepared under the muxer lock. The wait
					// for the audio track polls every 10 ms outside the lock, so the lock is not
					// held while waiting. The muxerStarted check makes start and both drains run
					// once.
					if (recorder.muxer != null) {
						synchronized (recorder.muxer) {
							recorder.videoTrackIndex = recorder.muxer
									.addTrack(newFormat);
							recorder.prepareAudioTrack();
						}
						if (recorder.hasAudio) {
							while (!recorder.audioTrackAdded) {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						synchronized (recorder.muxer) {
							if (!recorder.muxerStarted) {
								recorder.muxer.start();
								recorder.muxerStarted = true;
								recorder.drainAudioBuffers();
								recorder.drainVideoBuffers();
							}
						}
					}

				} else if (encoderStatus < 0) {
					CommonLog.warn("CameraTextureDemo",
							"unexpected result from encoder.dequeueOutputBuffer: "
									+ encoderStatus);
					// let's ignore it
				} else {
					ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
					if (encodedData == null) {
						LeLogUtils.log(
								LogLevel.ERROR,
								"Video encoderOutputBuffer " + encoderStatus
										+ " was null");
						throw new RuntimeException("encoderOutputBuffer "
								+ encoderStatus + " was null");
					}

					// Zero-size buffers are not written, but are still released below.
					if (recorder.videoBufferInfo.size != 0) {
						if (recorder.muxer != null && !recorder.muxerStarted) {
							throw new RuntimeException("muxer hasn't started");
						}

						// adjust the ByteBuffer values to match BufferInfo
						encodedData.position(recorder.videoBufferInfo.offset);
						encodedData
								.limit(recorder.videoBufferInfo.offset
										+ recorder.videoBufferInfo.size);

						// The timestamp is taken from recorder.ptsUs and forced to increase
						// strictly: with lastTimestamp 1,000,000 and ptsUs 1,000,000, the buffer
						// gets 1,010,000.
						recorder.videoBufferInfo.presentationTimeUs = recorder.ptsUs;
						if (recorder.videoBufferInfo.presentationTimeUs <= recorder.lastTimestamp) {
							recorder.videoBufferInfo.presentationTimeUs = recorder.lastTimestamp + 10000L;
						}
						recorder.lastTimestamp = recorder.videoBufferInfo.presentationTimeUs;
						// Non-config buffers go to the muxer when an output file is set.
						// Codec-config buffers, and every buffer when there is no output file, go
						// to the x264 stream if it exists.
						if (recorder.outputFile != null
								&& (recorder.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
							if (recorder.muxer != null) {
								recorder.muxer.writeSampleData(
										recorder.videoTrackIndex, encodedData,
										recorder.videoBufferInfo);
							}
						} else {
							if (recorder.x264OutputStream != null) {
								int extern_len = 12;
								int encode_len = recorder.videoBufferInfo.size; // real
																				// h264
																				// len
								int frame_len = encode_len + extern_len;
								int pts_ms = (int) (recorder.videoBufferInfo.presentationTimeUs / 1000);
								// scratchBuffer is reused and reallocated only when too small;
								// only its first frame_len bytes are written out.
								if (recorder.scratchBuffer == null
										|| recorder.scratchBuffer.length < frame_len)
									recorder.scratchBuffer = new byte[frame_len];
								encodedData.get(recorder.scratchBuffer,
										extern_len,
										recorder.videoBufferInfo.size);

								// start code
								recorder.scratchBuffer[0] = (byte) 0;
								recorder.scratchBuffer[1] = (byte) 0;
								recorder.scratchBuffer[2] = (byte) 0;
								recorder.scratchBuffer[3] = (byte) 1;

								// write pts in ms
								recorder.scratchBuffer[4] = (byte) ((pts_ms >> 24) & 0xff);
								recorder.scratchBuffer[5] = (byte) ((pts_ms >> 16) & 0xff);
								recorder.scratchBuffer[6] = (byte) ((pts_ms >> 8) & 0xff);
								recorder.scratchBuffer[7] = (byte) (pts_ms & 0xff);

								// write len
								recorder.scratchBuffer[8] = (byte) ((recorder.videoBufferInfo.size >> 24) & 0xff);
								recorder.scratchBuffer[9] = (byte) ((recorder.videoBufferInfo.size >> 16) & 0xff);
								recorder.scratchBuffer[10] = (byte) ((recorder.videoBufferInfo.size >> 8) & 0xff);
								recorder.scratchBuffer[11] = (byte) (recorder.videoBufferInfo.size & 0xff);
								try {
									recorder.x264OutputStream.write(
											recorder.scratchBuffer, 0, frame_len);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}
					// Returns the buffer to the codec without rendering. This comes after the
					// muxer write or copy because the codec owns the buffer's data again once it
					// is released.
					recorder.videoEncoder.releaseOutputBuffer(encoderStatus,
							false);
				}
			}

		}

	}

}
