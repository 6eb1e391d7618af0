/*
 * Run by a timer once the upload's time limit passes: if the uploader has not FINISHED, it cancels
 * the uploader, interrupting its thread, and tells the listener with a null task.
 */
package com.letv.recorder.statistics.errorlog;

import android.os.AsyncTask;

import java.util.TimerTask;

/**
 * Fires when the log upload has run too long: cancels the upload and reports the time-out to the
 * upload's listener with a null task.
 */
final class UploadTimerTask extends TimerTask {
	private final ErrorLogUploader uploader;

	UploadTimerTask(ErrorLogUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void run() {
		// Same lock as parseResult, so a result and the time-out don't both report.
		synchronized (uploader.listener) {
			if (uploader.getStatus() == AsyncTask.Status.FINISHED) {
				return;
			}
			uploader.cancel(true);
			uploader.listener.onResult(null, "错误文件上传超时");
		}
	}
}
