/*
 * Lazily created singleton that saves the fid, language and area together in the "fid_config"
 * preferences. It reads fid and language back, with "" for any value not yet saved.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The content fid, language and area the server assigned, kept in SharedPreferences.
 */
public class FidConfigManager {
    private static FidConfigManager instance;
    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("fid_config", Context.MODE_PRIVATE);
    }

    public static synchronized FidConfigManager getInstance() {
        if (instance == null) {
            instance = new FidConfigManager();
        }
        return instance;
    }

    public void saveFid(String fid, String language, String area) {
        // commit() writes the three values together on the calling thread before returning.
        prefs().edit().putString("fid", fid).putString("language", language).putString("area", area).commit();
    }

    public String getFid() {
        return prefs().getString("fid", "");
    }

    public String getLanguage() {
        return prefs().getString("language", "");
    }
}
