package com.obderia.ttxycoach;

import android.app.Application;

import com.mob.MobSDK;
import com.qiniu.pili.droid.streaming.StreamingEnv;

public class MyApplication extends Application {
    public static int merchantId;
    public static int managerId;
    public static int clientType;
    public static int clientVersion;
    public static String channelName;
    public static String appKey;

    @Override
    public void onCreate() {
        super.onCreate();
        StreamingEnv.init(getApplicationContext());
        MobSDK.init(this);
    }
}
