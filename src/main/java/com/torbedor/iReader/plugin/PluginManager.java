/*
 * Static holders only: mNowResources is read and set elsewhere, and init keeps the given context
 * in a package-visible field.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the resources of the plugin now in use (null while none is), which the application's
 * theme is built from.
 */
public class PluginManager {
    public static Resources mNowResources;
    static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
