/*
 * Tracks activity lifecycle events for the whole application: creation and resumption record the
 * activity in APP as current, start and stop keep a shared count of visible activities, and
 * destruction clears APP's current activity only when it is the one being destroyed.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps APP's current activity (the last created or resumed one) and counts the started
 * activities, so the app knows whether it is in the foreground.
 */
public class ApplicationLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so isForeground works without an instance; it holds started minus stopped activities
     * and stays above zero while any activity is visible.
     */
    private static int sStartedCount;

    final IreaderApplication application;

    ApplicationLifecycleCallbacks(IreaderApplication application) {
        this.application = application;
        // A new application starts with no activity.
        sStartedCount = 0;
    }

    public static boolean isForeground() {
        return sStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        APP.setCurrActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        APP.setCurrActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares identity, so a late destroy of an older activity does not wipe a newer one
        // already recorded as current.
        if (APP.getCurrActivity() == activity) {
            APP.setCurrActivity(null);
        }
    }
}
