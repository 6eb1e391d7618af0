/*
 * Handles the result of the token request that PublishController.start runs. On 200, the returned
 * token and the stored activity id build the activity-info request, which is kept in
 * owner.publishTask so that cancel can reach it. A 400 that the response marks as retryable
 * replaces owner.tokenTask with the retried request and runs it again with this same callback.
 * Other failures, and a null result, go to the caller's onFailed.
 */
package com.letv.recorder.publish;

import com.letv.live.request.ActivityInfoRequest;
import com.letv.live.request.ApiResponse;
import com.letv.live.request.PushTokenRequest;
import com.letv.recorder.util.LeLog;
import com.b.a.a.async.AsyncRequestTask;
import com.b.a.a.async.RequestCallback;

final class  TokenCallback implements RequestCallback{
	final PublishController owner;
	TokenCallback(PublishController publishController) {
		owner = publishController;
	}
	
	@Override
	public final void onResult(AsyncRequestTask task, Object data) {
		if (data == null) {
			LeLog.e("获取TOKEN失败,无返回值", null);
			owner.callback.onFailed(-1, "获取TOKEN失败,无返回值");
			return;
		}
		ApiResponse response=(ApiResponse)data;
		switch(response.getCode()){
		case 200:
			LeLog.d("请求Token成功,耗时:" + (System.currentTimeMillis() - LeLog.timer));
			owner.publishTask = new ActivityInfoRequest(owner.activityId,(String)response.getData());
			owner.publishTask.setMode(0);
			// Reset so that PublishInfoCallback logs only the activity-info request's duration.
			LeLog.timer = System.currentTimeMillis();
			owner.publishTask.setCallback(new PublishInfoCallback(owner, owner.callback));
			owner.publishTask.execute();
			break;
		default:
			// The retry keeps the request's retry count, so PushTokenRequest stops after 3 retries.
			if(response.getCode() == 400 && response.shouldRetry()){
				//视为连接错误，重新发送请求
				owner.tokenTask = ((PushTokenRequest) task).retry();
				owner.tokenTask.setMode(0);
				LeLog.timer = System.currentTimeMillis();
				owner.tokenTask.setCallback(owner.tokenCallback);
				owner.tokenTask.execute();
			}else if(response.getCode() == 400){
				LeLog.e("获取TOKEN失败,返回400", null);
				owner.callback.onFailed(response.getCode(), response.getMessage());
			}else{
				LeLog.e("获取TOKEN失败,其他错误,错误码:" + response.getCode() + ";错误原因:" + response.getMessage(), null);
				owner.callback.onFailed(response.getCode(), response.getMessage());
			}
			break;
		}
	}

}
