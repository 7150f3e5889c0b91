/*
 * Keeps settings in one named SharedPreferences file: typed getters fall back to the caller's
 * default for a missing key, and each setter stores one value. Every accessor goes through
 * prefs(), so a subclass that passes another name gets the same accessors working on its own file.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app's settings in SharedPreferences.
 */
public class SPHelper {

    private static final SPHelper sInstance = new SPHelper("settings");

    private final String name;

    SPHelper(String name) {
        this.name = name;
    }

    public static SPHelper getInstance() {
        return sInstance;
    }

    SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        // apply() changes the in-memory values before it returns and writes the file in the
        // background, so a getString right after this already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
