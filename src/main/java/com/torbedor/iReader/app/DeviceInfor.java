/*
 * Caches the display width in pixels, read lazily on first use, and forwards network type queries
 * to Device.
 */
package com.torbedor.iReader.app;

import android.content.Context;

/**
 * Screen facts of the device, read again by refresh() after a configuration change.
 */
public class DeviceInfor {

    private static int sDisplayWidth;

    public static int DisplayWidth() {
        // Zero means not yet read; a real width of zero would be read again on every call.
        if (sDisplayWidth == 0) {
            refresh();
        }
        return sDisplayWidth;
    }

    public static void refresh() {
        sDisplayWidth = APP.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNetType(Context context) {
        return Device.getNetType(context);
    }
}
