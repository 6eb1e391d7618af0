/*
 * A single shared watcher that registers itself with TimeSyncManager when it is created. While the
 * bound publisher is recording, it checks each time update against the bound RecorderInfo's end
 * time. bind sets the info and publisher and reports whether recording is enabled. canPublish maps
 * activityState to a yes/no answer plus a listener event. release unregisters the watcher and
 * drops the instance, so the next getInstance builds a new one.
 */
package com.letv.recorder.publish;

import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.PublishListener;
import com.letv.recorder.controller.LetvPublisher;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.TimeSyncManager;
import com.letv.recorder.util.TimeUpdateListener;

/**
 * 推流结束自动监听类
 */
public class PublishMonitor implements
		TimeUpdateListener {
	/**
	 * volatile so that the double-checked lock in getInstance hands out a fully constructed
	 * object.
	 */
	private static volatile PublishMonitor instance;
	private RecorderInfo info;
	private LetvPublisher publisher;
	private PublishListener listener;
	
	private PublishMonitor() {
		TimeSyncManager.getInstance().addListener(this);
	}
	
	/**
	 * 获取实例
	 * @return PublishMonitor 类对象
	 */
	public static PublishMonitor getInstance() {
		if (null == instance) {
			synchronized (PublishMonitor.class) {
				if (null == instance) {
					instance = new PublishMonitor();
				}
			}
		}
		return instance;
	}
	
	@Override
	public final void onTimeUpdate(long time) {
		// 未在推流时不做检查
		if (publisher == null || !publisher.isRecording()) {
			return;
		}
		// The incoming time is in milliseconds, but endTime is compared in seconds. Integer
		// division truncates, e.g. 90,500 ms becomes 90.
		time = time / 1000;
		// 检查剩余时间和是否结束
		if (info.endTime > time && Math.abs(info.endTime - time - 5 * 60) <= 5) {
			if (listener == null) {
				return;
			}
			listener.onPublish(1003, "当前直播剩余5分钟", 5 * 60);
			return;
		} else if (info.endTime > time && Math.abs(info.endTime - time - 30 * 60) <= 5) {
			if (listener == null) {
				return;
			}
			listener.onPublish(1003, "当前直播剩余30分钟", 30 * 60);
			return;
		}
		// Past this check endTime <= time, so the activity is over: publishing is stopped and the
		// end event carries both times.
		if (info.endTime > time) {
			return;
		}
		LeLog.d("推流已经完成，自动关闭,推流结束时间:" + info.endTime + ",当前统计时间:" + time);
		if (publisher != null) {
			publisher.stopPublish();
		}
		if (listener != null) {
			listener.onPublish(1006, "推流已经结束", info.endTime, time);
		}
	}
	
	public final void bind(RecorderInfo info, LetvPublisher publisher) {
		this.info = info;
		if (info != null) {
			if (info.needRecord != 1) {
				if (listener != null) {
					listener.onPublish(1005, "未开启直播录制功能", false);
				}
			} else if (listener != null) {
				listener.onPublish(1005, "开启直播录制功能", true);
			}
		}
		this.publisher = publisher;
	}

	public final void setListener(PublishListener listener) {
		this.listener = listener;
	}

	public final boolean canPublish() {
		if (info == null) {
			if (listener != null) {
				listener.onPublish(1007, "直播状态请求失败");
			}
			return false;
		}
		// Only state 1 allows publishing. State 0 means not started, 2 means ended, and any other
		// value is reported the same way as a missing info.
		switch (info.activityState) {
		case 0:
			if (listener != null) {
				listener.onPublish(1001, "直播还没有开始");
			}
			return false;
		case 1:
			return true;
		case 2:
			if (listener != null) {
				listener.onPublish(1004, "直播已经结束");
			}
			return false;
		default:
			if (listener != null) {
				listener.onPublish(1007, "直播状态请求失败");
			}
			return false;
		}
	}

	public final synchronized void release() {
		TimeSyncManager.getInstance().removeListener(this);
		synchronized (PublishMonitor.class) {
			instance = null;
		}
	}

}
