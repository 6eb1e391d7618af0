/*
 * A callback pair for recorder requests: success carries an untyped result that the caller must
 * cast, failure carries a code and text.
 */
package com.letv.recorder.callback;

/**
 * The outcome of a recorder request: the result (the machines of an activity, or a text), or the
 * error code and text.
 */
public interface LetvRecorderCallback {
	void onSucess(Object result);

	void onFailed(int code, String message);
}
