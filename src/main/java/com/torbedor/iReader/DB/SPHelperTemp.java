/*
 * Adds float accessors to SPHelper and binds one shared instance to the "settings_temp" file, so
 * the inherited string, int and boolean accessors also read and write that file, not the main
 * settings.
 */
package com.torbedor.iReader.DB;

/**
 * A second settings file, for values such as the installed plugin versions.
 */
public class SPHelperTemp extends SPHelper {

    private static final SPHelperTemp sInstance = new SPHelperTemp();

    private SPHelperTemp() {
        super("settings_temp");
    }

    public static SPHelperTemp getInstance() {
        return sInstance;
    }

    public float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
