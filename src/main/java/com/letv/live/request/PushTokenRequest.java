/*
 * Requests a push token for a user and activity, signs the query with an MD5 over the sorted
 * parameters plus the app secret, and turns the reply into an ApiResponse. One kind of 400 reply,
 * with errCode E01019 and a positive rightTimestamp, resynchronises TimeSyncManager to that time
 * and marks the result for retry, at most three times. The caller then sends the request built by
 * retry(), whose getParams call reads the timestamp again.
 */
package com.letv.live.request;

import android.net.Uri;
import android.text.TextUtils;

import com.b.a.a.async.AsyncRequestTask;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.MD5Utls;
import com.letv.recorder.util.TimeSyncManager;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushTokenRequest extends AsyncRequestTask
{
  private String appSecret = "";
  private String userId = "";
  private String activityId = "";
  /**
   * Number of clock-resync retries already taken; retry() carries it to the next request, and
   * parseResult allows another retry only while it is below 3.
   */
  private int retryCount = 0;

  public PushTokenRequest(String userId, String appSecret, String activityId)
  {
    this.userId = userId;
    this.appSecret = appSecret;
    this.activityId = activityId;
    this.retryCount = 0;
  }

  /**
   * The same request again, to run after a clock resync; it keeps the retry count.
   */
  public final PushTokenRequest retry()
  {
    PushTokenRequest next = new PushTokenRequest(this.userId, this.appSecret, this.activityId);
    next.retryCount = this.retryCount;
    return next;
  }

  /**
   * 返回的JSON数据
   *
   * 网络请求成功：{"token":...}
   * Bad Request  ：{"errCode":...,"errMsg":...,"rightTimestamp":...}
   * inner error  ：{"errMsg":...}
   */
  @Override
  public final Object parseResult(Object response)
  {
    LeLog.d("获取TOKEN请求地址:" + getRequestUrl());
    if ((response == null) || (TextUtils.isEmpty(response.toString())))
    {
      return null;
    }
    ApiResponse result = new ApiResponse();

    result.setCode(getStatusCode());
    try
    {
      switch (getStatusCode())
      {
        case 200:
          JSONObject tokenJson = new JSONObject(response.toString());
          String token = tokenJson.optString("token");
          result.setData(token);
          break;
        case 400:
          JSONObject json = new JSONObject(response.toString());
          String errorCode = json.optString("errCode");
          String errorMsg = json.optString("errMsg");
          long rightTimeStamp = json.optLong("rightTimestamp");
          // With counts of 0, 1 and 2 the result is marked for retry, so a chain built with
          // retry() resyncs at most three times. A fourth such 400 falls through and reports
          // errCode and errMsg joined with no separator, for example E01019 followed directly by
          // the message.
          if (("E01019".equals(errorCode)) && (rightTimeStamp > 0L) && (this.retryCount < 3))
          {
            this.retryCount += 1;

            TimeSyncManager.getInstance().syncTime(rightTimeStamp);
            result.markRetry();
            LeLog.w("手机时间不正确,开启重试,当前重试次数:" + this.retryCount + ",重试时间:" + rightTimeStamp);

            break;
          }
          result.setErrorMsg(errorCode + errorMsg);
          break;
        case 500:
          JSONObject errorJson = new JSONObject(response.toString());
          result.setErrorMsg(errorJson.optString("errMsg"));
          break;
        default:
          result.setErrorMsg("其他网络异常");
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // For a body that is not valid JSON, the HTTP status is replaced by -1.
      result.setCode(-1);
      result.setErrorMsg("JSON解析失败");
    }
    catch (Throwable ignored)
    {
    }
    // This line is also reached after any other throwable, in which case the result holds only
    // what was set before the throw.
    return result;
  }

  @Override
  public final Uri.Builder getUriBuilder()
  {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("http");
    builder.authority("api.open.streaming.example");
    builder.path("/live/execute");
    return builder;
  }

  @Override
  public final Map<String, String> getParams()
  {
    // TreeMap keeps the keys sorted, so the signed string runs activityId, method, timestamp,
    // userid, ver, as in activityId42method…timestamp…userid7ver3.0 followed by the secret. sign
    // is added afterwards and is not part of the hash.
    Map<String, String> params = new TreeMap<String,String>();

    params.put("userid", this.userId);
    // The timestamp is read from TimeSyncManager on every call rather than stored, so a request
    // created by retry() after syncTime is signed with a newly read value.
    params.put("timestamp", "" + TimeSyncManager.getInstance().getCurrentTimestamp());
    params.put("activityId", this.activityId);
    params.put("ver", "3.0");
    params.put("method", "letv.cloudlive.activity.getPushToken");
    // sign = MD5 of the key/value pairs in key order followed by the secret
    StringBuilder paramsSb = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet())
    {
      paramsSb.append(entry.getKey());
      paramsSb.append(entry.getValue());
    }
    String sign = MD5Utls.encodeByMD5(paramsSb.append(this.appSecret).toString());
    params.put("sign", sign);
    return params;
  }
}
