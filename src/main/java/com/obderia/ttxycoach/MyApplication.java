/*
 * Holds app-wide static values shared between screens and, once per process in onCreate,
 * initializes the streaming library and MobSDK before any activity runs.
 */
package com.obderia.ttxycoach;

import android.app.Application;

import com.mob.MobSDK;
import com.qiniu.pili.droid.streaming.StreamingEnv;

public class MyApplication extends Application {
    /**
     * Login sets this and managerId after a successful login; Home reads them to build web page
     * queries.
     */
    public static int merchantId;
    public static int managerId;
    public static int grade;
    public static int itemId;
    public static String gradeName;
    public static String itemName;

    @Override
    public void onCreate() {
        super.onCreate();
        StreamingEnv.init(getApplicationContext());
        MobSDK.init(this);
    }
}
