/*
 * Shares a fixed promotion text from the string resources as plain text through the system
 * chooser, using one shared instance.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Sharing the app.
 */
public class Share {

    private static final Share instance = new Share();

    public static Share getInstance() {
        return instance;
    }

    /**
     * Opens the share sheet with the app's share text.
     */
    public void shareApp2FB() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, APP.getString(R.string.share_app_text));
        // The chooser lists every app that accepts ACTION_SEND with text/plain, and the
        // share_app_title string is its heading.
        APP.startActivity(Intent.createChooser(send, APP.getString(R.string.share_app_title)));
    }
}
