/*
 * Holds static channel and version strings used in client params, and maps the active network to
 * one of three type codes.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Channel, versions and the network type of the device.
 */
public class Device {

    /**
     * Not final, so other code may change the channel at run time; URL.getClientInfo reads it on
     * every call.
     */
    public static String CUSTOMER_ID = "gp_120185";

    public static String innerVersion = "1.0.0";

    public static final String VERSION_CODE = "1";

    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 3;

    public static int getNetType() {
        return getNetType(APP.getAppContext());
    }

    /**
     * -1 without a connected network, 3 on Wi-Fi, 1 on any other (mobile) network.
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the device is treated as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
