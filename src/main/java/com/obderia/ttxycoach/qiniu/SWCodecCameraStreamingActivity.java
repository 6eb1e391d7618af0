/*
 * Drives a MediaStreamingManager through the activity lifecycle. onCreate prepares it with the
 * publish URL, the READY state starts streaming, onResume and onPause resume and pause it, and
 * stopLive stops the stream and tells the server. stopLive is reached from the stop button or from
 * onDestroy, and the liveStopped flag makes the second call do nothing.
 */
package com.obderia.ttxycoach.qiniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播推流：摄像头画面用软编码推到网页给的地址（extra "pub_url" 为 "URL:"+推流地址，"pub_liveid" 为直播id），
 * 显示推流状态；点结束或离开页面时停止推流并通知服务器结束直播
 */
public class SWCodecCameraStreamingActivity extends BaseActivity implements StreamingStateChangedListener {

    private MediaStreamingManager streamingManager;
    private TextView statusText;
    private int liveId;
    private boolean liveStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swcodec_camera_streaming);
        statusText = (TextView) findViewById(R.id.streaming_status);

        // 去掉"URL:"前缀即为推流地址
        String publishUrl = getIntent().getStringExtra("pub_url").substring(4);
        // 0 when the extra is missing; this is the id sent to the server by stopLive.
        liveId = getIntent().getIntExtra("pub_liveid", 0);

        streamingManager = new MediaStreamingManager((ImageView) findViewById(R.id.camera_preview),
                AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(new StreamingProfile().setPublishUrl(publishUrl));
        streamingManager.setStreamingStateListener(this);

        findViewById(R.id.btn_stop_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopLive runs before finish, so the server call is queued while the activity is
                // alive; the later call from onDestroy then returns at once.
                stopLive();
                finish();
            }
        });
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        switch (state) {
            case READY:
                statusText.setText("准备就绪");
                // Streaming starts automatically once prepare reports READY, so nothing else calls
                // startStreaming.
                streamingManager.startStreaming();
                break;
            case CONNECTING:
                statusText.setText("连接中...");
                break;
            case STREAMING:
                statusText.setText("直播中");
                break;
            case SHUTDOWN:
                statusText.setText("直播已停止");
                break;
            case IOERROR:
                statusText.setText("推流失败，请检查网络");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        streamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        streamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the page without the button, for example with back.
        stopLive();
    }

    /**
     * 停止推流并通知服务器结束直播，只做一次
     */
    private void stopLive() {
        // Both callers run on the main thread, so a plain boolean is enough to ensure the work
        // happens once.
        if (liveStopped) {
            return;
        }
        liveStopped = true;
        streamingManager.stopStreaming();
        ApiClient.getService().stopLive(liveId).enqueue(new Callback<ResponseInfo<String>>() {
            @Override
            public void onResponse(Call<ResponseInfo<String>> call, Response<ResponseInfo<String>> response) {
                // The reply may arrive after the activity is destroyed, so the toasts use the
                // application context. A null body and a respCode other than "0" each show a
                // message; success shows nothing.
                ResponseInfo<String> respInfo = response.body();
                if (respInfo == null) {
                    Toast.makeText(getApplicationContext(), "返回为空", Toast.LENGTH_SHORT).show();
                } else if (!"0".equals(respInfo.getRespCode())) {
                    Toast.makeText(getApplicationContext(), respInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<String>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "结束直播失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
