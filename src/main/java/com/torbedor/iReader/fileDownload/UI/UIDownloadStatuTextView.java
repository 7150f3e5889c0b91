/*
 * Shows a plugin row's status as text picked from TEXTS by state, or as a whole percent while
 * downloading, and disables the view while installing.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * A download row's status: 0 download, 1 the percent, 2 waiting, 3 continue, 4 install,
 * 5 installing, 6 installed, 7 update.
 */
public class UIDownloadStatuTextView extends TextView {

    /**
     * Index 1 holds 0 because state 1 shows the percent instead of a string.
     */
    private static final int[] TEXTS = {R.string.plugin_status_download, 0, R.string.plugin_status_waiting,
            R.string.plugin_status_continue, R.string.plugin_status_install, R.string.plugin_status_installing,
            R.string.plugin_status_installed, R.string.plugin_status_update};

    public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setStatus(0, 0, false);
    }

    /**
     * percent is 0-100; a state outside 0-7 shows as 0. animate is not used.
     */
    public void setStatus(int state, double percent, boolean animate) {
        if (state == 1) {
            // The percent is truncated, not rounded, so 99.9 shows as 99%.
            setText((int) percent + "%");
        } else {
            setText(TEXTS[state > 1 && state < TEXTS.length ? state : 0]);
        }
        setEnabled(state != 5);
    }
}
