/*
 * Adds a parameter request and a live-state gate to Publisher. requestLives hands a
 * PublishResultCallback to the PublishController, and that callback stores the activity in
 * recorderInfo. publish then refuses until recorderInfo is set and the shared PublishMonitor
 * allows publishing. release stops the request and the monitor before the base teardown.
 */
package com.letv.recorder.controller;

import android.content.Context;

import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.callback.PublishListener;
import com.letv.recorder.publish.PublishController;
import com.letv.recorder.publish.PublishMonitor;

/**
 * 乐视云推流入口: fetches the push parameters of an activity (its machines and push URLs) and
 * publishes to one of them while the activity is live, watched by the PublishMonitor.
 */
public class LetvPublisher extends Publisher {
    /** The activity of the last request; set by PublishResultCallback. */
    RecorderInfo recorderInfo;
    /**
     * Each publisher has its own controller, so cancel affects only this instance's request.
     */
    private final PublishController controller = new PublishController();

    public LetvPublisher(Context context) {
        super(context);
    }

    /**
     * 获取推流参数: the token, then the activity's machines, handed to the callback as a
     * List&lt;LivesInfo&gt;; fails with -2 when the activity can't be published now.
     */
    public void requestLives(String userId, String appSecret, String activityId, LetvRecorderCallback callback) {
        controller.start(userId, appSecret, activityId, new PublishResultCallback(this, callback));
    }

    /** 设置推流状态监听 (see PublishMonitor's codes). */
    public void setPublishListener(PublishListener listener) {
        PublishMonitor.getInstance().setListener(listener);
    }

    /** Publishes only while the requested activity is live. */
    @Override
    public boolean publish(String pushUrl) {
        // Two gates: no activity fetched yet, or the monitor says not now; in either case nothing
        // is reported or connected.
        if (recorderInfo == null || !PublishMonitor.getInstance().canPublish()) {
            return false;
        }
        return super.publish(pushUrl);
    }

    /** 释放: cancels a pending request and the monitor, then the push. */
    @Override
    public void release() {
        // The pending request and the monitor are stopped before the stream and camera teardown in
        // super.release.
        controller.cancel();
        PublishMonitor.getInstance().release();
        super.release();
    }
}
