/*
 * Handles the result of the activity-info request that TokenCallback starts. A null result is
 * reported as -1. A response with any code other than 200 passes its code and message on. A 200
 * response hands its data, cast to RecorderInfo, to the listener's onSuccess.
 */
package com.letv.recorder.publish;

import com.letv.live.request.ApiResponse;
import com.letv.live.request.PublishCallback;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.util.LeLog;
import com.b.a.a.async.AsyncRequestTask;
import com.b.a.a.async.RequestCallback;

final class PublishInfoCallback implements RequestCallback {

	final PublishController owner;

	final PublishCallback listener;

	PublishInfoCallback(PublishController publishController, 
			PublishCallback callback) {
		owner = publishController;
		listener = callback;
	}
	
	@Override
	public final void onResult(AsyncRequestTask task, Object data) {
		if (data == null) {
			LeLog.e("获取机位信息失败,无返回值", null);
			listener.onFailed(-1, "获取机位信息失败,无返回值");
			return;
		}
		ApiResponse response=(ApiResponse)data;
		if (response.getCode() != 200) {
			LeLog.e("获取机位信息失败,其他错误,错误码:" + response.getCode() + ";错误原因:" + response.getMessage(), null);
			listener.onFailed(response.getCode(), response.getMessage());
			return;
		}
		RecorderInfo recorderInfo = (RecorderInfo)response.getData();
		// Elapsed time is measured from LeLog.timer, which TokenCallback resets just before it
		// executes this request.
		LeLog.d("请求机位信息成功,耗时:" + (System.currentTimeMillis() - LeLog.timer));
		listener.onSuccess(recorderInfo);
	}
}
