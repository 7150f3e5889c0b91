/*
 * Reads the view's current configuration on every call, so calling again after a mode change
 * updates or removes the cover.
 */
package com.torbedor.iReader.theme;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Dims a view in night mode (the system's night ui mode) and clears the dimming otherwise.
 */
public class NightThemeManager {
    private static final int NIGHT_COVER = 0x66000000;

    public static void applyNightTheme(View view) {
        if (view == null) {
            return;
        }
        // The mask keeps only the night bits, because uiMode also carries the UI mode type.
        int night = view.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A null foreground removes any cover that an earlier call set.
        view.setForeground(night == Configuration.UI_MODE_NIGHT_YES ? new ColorDrawable(NIGHT_COVER) : null);
    }
}
