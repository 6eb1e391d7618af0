/*
 * Stand-in for MobSDK (MobCommons), the share service's SDK, which no registry serves.
 * Only the member the app calls. It keeps the application context, as the real init does,
 * and talks to no service.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
