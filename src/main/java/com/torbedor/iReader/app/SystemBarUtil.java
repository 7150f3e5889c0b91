/*
 * Static helpers that colour or clear an activity window's status bar.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.torbedor.read.R;

/**
 * Status bar set-up of the activities.
 */
public class SystemBarUtil {

    /** The app's status bar colour. */
    public static void initMainStatusBar(Activity activity) {
        // Window.setStatusBarColor exists from API 21 on, so callers need that level.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.core_status_bar));
    }

    /** A transparent status bar with the content drawn under it. */
    public static void setMainStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE keeps
        // insets steady when bars are shown or hidden.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
