/*
 * One method serves every monitor event; the code tells the caller how to read msg and the varargs
 * extra.
 */
package com.letv.recorder.callback;

/**
 * Hears the publish monitor: a code (1001 not started, 1003 time left, 1004 ended, 1005 recording,
 * 1006 stopped at the end, 1007 no status), its text and the values that go with it.
 */
public interface PublishListener {
	void onPublish(int code, String msg, Object... extra);
}
