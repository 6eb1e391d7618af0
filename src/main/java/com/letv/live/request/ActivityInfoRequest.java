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

  private static RecorderInfo parseActivityInfo(String jsonArray) throws JSONException
  {
    RecorderInfo localActivityInfo = new RecorderInfo();

    JSONObject activityInfo = new JSONObject(jsonArray);
    localActivityInfo.activityId = activityInfo.optString("activityId");
    localActivityInfo.liveNum = activityInfo.optString("liveNum");
    localActivityInfo.activityName = activityInfo.optString("activityName");
    localActivityInfo.playerPageUrl = activityInfo.optString("playerPageUrl");
    localActivityInfo.description = activityInfo.optString("description");
    localActivityInfo.coverImgUrl = activityInfo.optString("coverImgUrl");
    localActivityInfo.startTime = activityInfo.optLong("startTime", 0);
    localActivityInfo.endTime = activityInfo.optLong("endTime", 0);
    localActivityInfo.needRecord = activityInfo.optInt("needRecord", -1);
    localActivityInfo.activityState = activityInfo.optInt("activityState", -1);

    JSONArray localJSONArray = activityInfo.optJSONArray("lives");

    for (int i = 0; localJSONArray != null && i < localJSONArray.length(); ++i)
    {
      JSONObject localJSONObject = localJSONArray.optJSONObject(i);

      LivesInfo info = new LivesInfo();
      info.machine = localJSONObject.optInt("machine");
      info.liveId = localJSONObject.optString("liveId");
      info.status = localJSONObject.optInt("status");
      info.streamId = localJSONObject.optString("streamId");
      info.pushUrl = localJSONObject.optString("pushUrl");

      localActivityInfo.livesInfos.add(info);
    }

    return localActivityInfo;
  }

  @Override
  public final Object parseResult(Object response)
  {
    LeLog.d("获取Activity请求地址:" + getResponse());
    if ((response == null) || 
      (TextUtils.isEmpty(response.toString()))) {
      return null;
    }
    ApiResponse activityResponse = new ApiResponse();

    activityResponse.setCode(getStatusCode());
    switch (getStatusCode())
    {
    case 200:
      try
      {
        RecorderInfo localActivityInfo = parseActivityInfo(response.toString());
        activityResponse.setData(localActivityInfo);
      }
      catch (JSONException localJSONException1)
      {
        localJSONException1.printStackTrace();
        LeLog.e("请求活动信息JSON解析错误", localJSONException1);
        activityResponse.setErrorMsg("请求活动信息JSON解析错误");
      }
      // a successful response also carries errMsg, read below
    case 400:
    case 500:
      try
      {
        JSONObject localJSONObject = new JSONObject(response.toString());
        activityResponse.setErrorMsg(localJSONObject.optString("errMsg"));
      }
      catch (JSONException localJSONException2)
      {
        localJSONException2.printStackTrace();
        LeLog.e("请求活动信息请求400或500后JSON解析错误", localJSONException2);
        activityResponse.setErrorMsg("请求活动信息请求400或500后JSON解析错误");
      }
      break;
    default:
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
    Map params = new HashMap();

    params.put("activityId", this.activityId);
    params.put("token", this.token);
    params.put("ver", "v4");

    return params;
  }
}
