/*
 * Sends the given text to the info log under the tag; nothing is shown on screen.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.tools.LOG;

/**
 * Writes what would be a debug toast to the log.
 */
public class ToastLogger {

    public static void log(String tag, String text) {
        LOG.I(tag, text);
    }
}
