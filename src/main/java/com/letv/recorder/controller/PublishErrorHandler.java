/*
 * Reports a publishing error as code 102 through the log and the publisher's optional error
 * callback, then notifies the publisher.
 */
package com.letv.recorder.controller;

import com.letv.recorder.util.LeLog;

final class PublishErrorHandler implements PublishErrorListener {

    final Publisher publisher;

    PublishErrorHandler(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public final void onError(String msg, Object... args) {
        LeLog.e("推流出现错误,错误码:102;错误原因:"+msg,null);
        if (this.publisher.errorCallback != null) {
            this.publisher.errorCallback.onError(102, msg, args);
        }
        // Runs even when no error callback is set.
        this.publisher.onPublishError();
    }
}
