/*
 * Opens the font page with an explicit intent started from the caller's activity, so the page
 * joins that activity's task.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts pages reached from entrances such as the plugin center.
 */
public class EntranceLauncher {

    /**
     * Opens the font page; fontName and from are not used by it.
     */
    public static void startFontActivity(Activity activity, String fontName, int from) {
        activity.startActivity(new Intent(activity, ActivityFont.class));
    }
}
