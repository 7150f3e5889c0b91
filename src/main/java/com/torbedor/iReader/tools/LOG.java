/*
 * Forwards info and error messages to Android's Log only after enable() has been called; until
 * then every call is dropped.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * The app's log; silent until enable() is called.
 */
public class LOG {

    private static boolean sEnabled;

    public static void enable() {
        sEnabled = true;
    }

    public static void I(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void E(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
