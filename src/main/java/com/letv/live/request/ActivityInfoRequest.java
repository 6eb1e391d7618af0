/*
 * Asks the server for one live activity's details, given an activity id and a token, and turns the
 * reply into an ApiResponse. getUriBuilder and getParams describe the request. parseResult reads
 * the response text together with the HTTP status kept by the AsyncRequestTask base. On status 200
 * it parses the body into a RecorderInfo that holds one LivesInfo per entry of the lives array.
 */
package com.letv.live.request;

import android.net.Uri;
import android.text.TextUtils;

import com.b.a.a.async.AsyncRequestTask;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.util.LeLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityInfoRequest extends AsyncRequestTask
{
  private String token;
  private String activityId;
  
  public ActivityInfoRequest(String activityId, String token)
  {
    this.activityId = activityId;
    this.token = token;
  }

  /**
   * Missing string fields become empty strings and missing times become 0. needRecord and
   * activityState default to -1, while machine and status default to 0. An absent or non-array
   * lives value adds no entries.
   */
  private static RecorderInfo parseActivityInfo(String json) throws JSONException
  {
    RecorderInfo recorderInfo = new RecorderInfo();

    JSONObject activityInfo = new JSONObject(json);
    recorderInfo.activityId = activityInfo.optString("activityId");
    recorderInfo.liveNum = activityInfo.optString("liveNum");
    recorderInfo.activityName = activityInfo.optString("activityName");
    recorderInfo.playerPageUrl = activityInfo.optString("playerPageUrl");
    recorderInfo.description = activityInfo.optString("description");
    recorderInfo.coverImgUrl = activityInfo.optString("coverImgUrl");
    recorderInfo.startTime = activityInfo.optLong("startTime", 0);
    recorderInfo.endTime = activityInfo.optLong("endTime", 0);
    recorderInfo.needRecord = activityInfo.optInt("needRecord", -1);
    recorderInfo.activityState = activityInfo.optInt("activityState", -1);

    JSONArray lives = activityInfo.optJSONArray("lives");

    for (int i = 0; lives != null && i < lives.length(); ++i)
    {
      JSONObject live = lives.optJSONObject(i);

      LivesInfo info = new LivesInfo();
      info.machine = live.optInt("machine");
      info.liveId = live.optString("liveId");
      info.status = live.optInt("status");
      info.streamId = live.optString("streamId");
      info.pushUrl = live.optString("pushUrl");

      recorderInfo.livesInfos.add(info);
    }

    return recorderInfo;
  }

  @Override
  public final Object parseResult(Object response)
  {
    LeLog.d("获取Activity请求地址:" + getRequestUrl());
    // A null or empty body yields null rather than an ApiResponse, so callers have to handle both
    // results.
    if ((response == null) || 
      (TextUtils.isEmpty(response.toString()))) {
      return null;
    }
    ApiResponse activityResponse = new ApiResponse();

    // The status is recorded before any parsing, so it is kept even when the body fails to parse.
    activityResponse.setCode(getStatusCode());
    switch (getStatusCode())
    {
    case 200:
      try
      {
        RecorderInfo localActivityInfo = parseActivityInfo(response.toString());
        activityResponse.setData(localActivityInfo);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        LeLog.e("请求活动信息JSON解析错误", e);
        activityResponse.setErrorMsg("请求活动信息JSON解析错误");
      }
      // a successful response also carries errMsg, read below
    case 400:
    case 500:
      try
      {
        // If a 200 body is not valid JSON, this parse fails as well and its message replaces the
        // one set by the first catch. A valid 200 body without errMsg leaves an empty error
        // message.
        JSONObject json = new JSONObject(response.toString());
        activityResponse.setErrorMsg(json.optString("errMsg"));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        LeLog.e("请求活动信息请求400或500后JSON解析错误", e);
        activityResponse.setErrorMsg("请求活动信息请求400或500后JSON解析错误");
      }
      break;
    default:
      // Any other status gets a generic network error message and no data.
      activityResponse.setErrorMsg("其他网络异常");
    }
    return activityResponse;
  }

  @Override
  public final Uri.Builder getUriBuilder()
  {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("http");
    builder.authority("api.live.streaming.example");
    builder.path("/rtmp/getActivityInfoForUploadSDK");
    return builder;
  }

  @Override
  public final Map<String, String> getParams()
  {
    // A HashMap gives no fixed parameter order; unlike PushTokenRequest, no signature is computed
    // over these values.
    Map params = new HashMap();

    params.put("activityId", this.activityId);
    params.put("token", this.token);
    params.put("ver", "v4");

    return params;
  }
}
