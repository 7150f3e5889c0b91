/*
 * Listens to shared preference changes and keeps the Google Analytics opt-out in step with the
 * trackingPreference key.
 */
package com.torbedor.iReader.app;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * A true `trackingPreference` opts the app out of Google Analytics; false opts it back in.
 */
class TrackingPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final IreaderApplication app;

    TrackingPreferenceListener(IreaderApplication app) {
        this.app = app;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every other key is ignored; a missing value reads as false, which opts back in.
        if ("trackingPreference".equals(key)) {
            GoogleAnalytics.getInstance(app).setAppOptOut(prefs.getBoolean(key, false));
        }
    }
}
