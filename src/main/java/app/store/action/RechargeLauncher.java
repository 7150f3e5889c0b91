/*
 * Passes a recharge request on to ActivityCharge.start with the calling activity.
 */
package app.store.action;

import android.app.Activity;

import com.torbedor.iReader.nativeBookStore.activity.ActivityCharge;

/**
 * Opens the charge page.
 */
public class RechargeLauncher {

    public static void launch(Activity activity) {
        ActivityCharge.start(activity);
    }
}
