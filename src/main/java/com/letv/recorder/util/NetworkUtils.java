/*
 * Each query goes to the system services on every call, with no caching; a missing service is
 * treated as no network or no carrier.
 */
package com.letv.recorder.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The phone's network: its type, whether it is up, and the carrier.
 */
@SuppressWarnings("deprecation")
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission; null means there is no
     * default network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "wifi", "mobile" or "other" for the active network, "none" without one.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as "none", matching
        // isNetAvailable.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any other type, such as ethernet or bluetooth, reports "other".
            default:
                return "other";
        }
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The name of the mobile network's operator, "" when there is none.
     */
    public static String getNetCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // Never returns null; with no SIM or no registration, the operator name may itself be
        // empty.
        return name == null ? "" : name;
    }
}
