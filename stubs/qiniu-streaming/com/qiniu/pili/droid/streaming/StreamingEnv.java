/*
 * Stand-in for the Qiniu streaming SDK's StreamingEnv, which no registry serves.
 * init must run before any other call of the SDK; it keeps the application context.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context context;

    public static void init(Context context) {
        StreamingEnv.context = context.getApplicationContext();
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("StreamingEnv.init(Context) has not been called");
        }
        return context;
    }
}
