/*
 * Caches app and device identity in static fields set by setContext, and reads CPU, model and OS
 * details straight from Build. Until setContext runs, getPackageName returns an empty string and
 * getAPPVersion returns 0. LeLog.init builds its log path from getPackageName, so setContext must
 * run before it.
 */
package com.letv.recorder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemUtils {

    private static int appVersion = 0;
    private static String deviceId = "";
    private static String packageName = "";
    private static String paoneId = "";
    public static int getAPPVersion() {
        return appVersion;
    }

    public static String getCPUType() {
        StringBuilder sBuilder = new StringBuilder();
        // From Lollipop on, all supported ABIs are joined with commas and the trailing comma is
        // removed, for example arm64-v8a,armeabi-v7a; earlier releases give CPU_ABI,CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String cupType : Build.SUPPORTED_ABIS) {
                sBuilder.append(cupType + ",");
            }
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        } else {
            sBuilder.append(Build.CPU_ABI + "," + Build.CPU_ABI2);
        }
        return sBuilder.toString();
    }

    public static String getCPUTypeOne() {
        return Build.CPU_ABI;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPaoneID() {
        // The value is recomputed on each call, so a deviceId set later by setContext is picked
        // up; it is the device id followed directly by the serial, with no separator.
        paoneId = deviceId + Build.SERIAL;
        return paoneId;
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneType() {
        return android.os.Build.MODEL;
    }

    public static String getSDKVersion() {
        return "2.1.1";
    }

    public static String getSystemSDK() {
        return Build.VERSION.SDK;
    }

    public static void setContext(Context context) {
        packageName = context.getPackageName();
        try {
            // On NameNotFoundException, appVersion keeps its earlier value, which is 0 until set.
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getDeviceId needs the READ_PHONE_STATE permission; without it deviceId keeps its earlier
        // value, "" until set.
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
