/*
 * One static entry point; DeepLinkHandler gets the first claim on every link.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.Entrance.Online;

/**
 * Opens a tip's link: the deep-link handler first, then the in-app web page for links that are
 * not native ones (a declined native link may already have opened its own page).
 */
public class OnlineUrlJumper {

    public static void jump(String url, String title, boolean anim) {
        if (!DeepLinkHandler.handleUri(url, title, anim) && !url.startsWith("native://")) {
            Online.openURL(url, 0, title, anim);
        }
    }
}
