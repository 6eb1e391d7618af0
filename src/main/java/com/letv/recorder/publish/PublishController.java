/*
 * Runs a two-step request chain for push parameters. start stores the user, secret and activity id
 * along with the caller's callback, then runs a token request whose result goes to tokenCallback.
 * That callback builds the activity-info request and stores it in publishTask. cancel stops
 * whichever of the two requests is still held and clears its field, so a later start begins from a
 * clean state.
 */
package com.letv.recorder.publish;

import com.letv.live.request.ActivityInfoRequest;
import com.letv.live.request.PublishCallback;
import com.letv.live.request.PushTokenRequest;
import com.letv.recorder.util.LeLog;
import com.b.a.a.async.RequestCallback;

/**
 * 
 * 推流控制类，完成两个拿参数的请求逻辑的管理
 */
public final class PublishController{

	/**
	 * 拿机位信息的回调类
	 */
	PublishCallback callback;
	PushTokenRequest tokenTask;
	ActivityInfoRequest publishTask;
	String userId;
	String appSecret;
	String activityId;
	
	
	RequestCallback tokenCallback = new TokenCallback(this);

	/**
	 * 
	 * 取消推流参数请求
	 */
	public final void cancel() {
		if (tokenTask != null) {
			tokenTask.cancel(true);
			tokenTask = null;
		}
		if (publishTask != null) {
			publishTask.cancel(true);
			publishTask = null;
		}
	}

	/**
	 * 通过TOKEN拿机位信息的开始
	 * @param userId
	 * @param appSecret
	 * @param activityId
	 * @param callback 回调接口
	 */
	public final void start(String userId,String appSecret,String activityId, PublishCallback callback) {
		this.userId = userId ;
		this.appSecret = appSecret;
		this.activityId = activityId;
		this.callback = callback;
		tokenTask = new PushTokenRequest(userId,appSecret,activityId);
		tokenTask.setMode(0);
		// LeLog.timer marks when this request starts, so the callback can log how long the token
		// request took.
		LeLog.timer = System.currentTimeMillis();
		tokenTask.setCallback(tokenCallback);
		tokenTask.execute();
	}
}
