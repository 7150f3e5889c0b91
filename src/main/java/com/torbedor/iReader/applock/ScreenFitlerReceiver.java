/*
 * Broadcast receiver that keeps a public flag, updated from screen-on and screen-off intents,
 * telling whether the screen is on.
 */
package com.torbedor.iReader.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen going on and off, for the app lock.
 */
public class ScreenFitlerReceiver extends BroadcastReceiver {
    public boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions leave the flag as it was.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        }
    }
}
