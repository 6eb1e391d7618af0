/*
 * A callback pair for the push-parameter request: either one untyped result or an error code with
 * its text.
 */
package com.letv.live.request;

/**
 * The outcome of fetching the push parameters: the RecorderInfo, or the error code and text.
 */
public interface PublishCallback
{
  void onSuccess(Object result);

  void onFailed(int code, String message);
}
