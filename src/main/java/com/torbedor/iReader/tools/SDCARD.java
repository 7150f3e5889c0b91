/*
 * Gives the external storage root path with a trailing slash, so callers can append names to it.
 */
package com.torbedor.iReader.tools;

import android.os.Environment;

public class SDCARD {

    /** The external storage root, ending in "/". */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
