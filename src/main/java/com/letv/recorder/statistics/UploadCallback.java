/*
 * Reports the outcome of the local log upload. It first lets logging write again, then maps a
 * missing request to -2, a 200 status to onSucess, and any other status to onFailed with that
 * status. Each of these is sent only when a callback was given.
 */
package com.letv.recorder.statistics;

import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.util.LeLog;
import com.b.a.a.async.AsyncRequestTask;
import com.b.a.a.async.RequestCallback;

final class UploadCallback implements RequestCallback {
	final LetvRecorderCallback callback;

	UploadCallback(LetvRecorderCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(AsyncRequestTask httpRequest, Object result) {
		LeLog.setBanWrite(false);
		if (httpRequest == null) {
			LeLog.w("文件上传超出允许时间");
			 if (callback == null) {
				 return;
			}
			// When there is no request, result carries the reason. It must be non-null, because
			// toString is called on it.
			callback.onFailed(-2, result.toString());
			return;
		}
		if (httpRequest.getStatusCode() != -1) {
			LeLog.d("错误文件上报地址:"
					+ (httpRequest != null ? httpRequest.getRequestUrl() : ""));
		}
		if (httpRequest.getStatusCode() == 200) {
			LeLog.d("上报日志文件成功");
			 if (callback == null) {
				 return;
			}
			callback.onSucess("错误文件上报成功");
			return;
		}
		LeLog.w("错误文件上报失败,httpRequest.getStatusCode():"
				+ httpRequest.getStatusCode() + ",错误原因："
				+ (result != null ? result.toString() : null));
		 if (callback == null) {
			 return;
		}
		callback.onFailed(httpRequest != null ? httpRequest.getStatusCode() : -1,
				"错误文件上报失败,错误码：" + httpRequest.getStatusCode());
	}
}
