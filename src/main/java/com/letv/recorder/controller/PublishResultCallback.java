/*
 * Receives the result of a publish request. On success it stores the returned RecorderInfo on the
 * publisher and binds it to the PublishMonitor singleton. It reports the lives list only if the
 * monitor allows publishing. Otherwise, and on any request failure, the recorder callback gets
 * onFailed.
 */
package com.letv.recorder.controller;

import com.letv.live.request.PublishCallback;
import com.letv.recorder.publish.PublishMonitor;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.LetvRecorderCallback;

/**
 * 推流结果回调
 */
final class PublishResultCallback implements PublishCallback {

    final LetvPublisher publisher;
    final LetvRecorderCallback callback;

    PublishResultCallback(LetvPublisher publisher, LetvRecorderCallback callback) {
        this.publisher = publisher;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String message) {
        this.callback.onFailed(errorCode,message);
    }

    @Override
    public final void onSuccess(Object result) {
        publisher.recorderInfo = (RecorderInfo) result;
        PublishMonitor.getInstance().bind(publisher.recorderInfo,this.publisher);
        // A null result also ends here with code -2.
        if (publisher.recorderInfo != null && PublishMonitor.getInstance().canPublish()) {
            this.callback.onSucess(publisher.recorderInfo.livesInfos);
        } else {
            this.callback.onFailed(-2,"当前活动不可用");
        }

    }
}
