/*
 * Forwards analytics from app code to two back ends through static calls. The um* methods and
 * event pass straight to Umeng's MobclickAgent, while the ga* methods build parameter maps with
 * BehaviorParams and send them through the tracker that IreaderApplication holds. The resume and
 * pause calls take an activity's Context, and the page start and end calls take a view name.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Behaviour tracking: the um* calls go to Umeng, the ga* calls to the Google Analytics tracker
 * (nothing is sent to GA where the tracker was not set up, as in the push process).
 */
public class BEvent {

    public static void umEvent(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(APP.getAppContext(), eventId, params);
    }

    /**
     * Same Umeng event call as umEvent, but with a single label in place of a parameter map.
     */
    public static void event(String eventId, String label) {
        MobclickAgent.onEvent(APP.getAppContext(), eventId, label);
    }

    public static void umOnPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void umOnPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void umOnPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void umOnPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** A null label or value is left out of the hit. */
    public static void gaEvent(String category, String action, String label, Long value) {
        Tracker tracker = getTracker();
        if (tracker == null) {
            return;
        }
        // The keys are Google Analytics hit fields: &t is the hit type, &ec the category and &ea
        // the action. The map is mutable, so the optional fields can be added below.
        Map<String, String> hit = BehaviorParams.build("&t", "event", "&ec", category, "&ea", action);
        if (label != null) {
            hit.put("&el", label);
        }
        if (value != null) {
            // A Long becomes its decimal text, so 42L is sent as "42".
            hit.put("&ev", String.valueOf(value));
        }
        tracker.send(hit);
    }

    public static void gaSendScreen(String screenName) {
        Tracker tracker = getTracker();
        if (tracker == null) {
            return;
        }
        // Setting the screen name on the tracker also keeps it for later hits, not only for the
        // screenview sent below.
        tracker.setScreenName(screenName);
        tracker.send(BehaviorParams.build("&t", "screenview", "&cd", screenName));
    }

    private static Tracker getTracker() {
        IreaderApplication app = IreaderApplication.getInstance();
        // Null when the application instance or its tracker is missing, which turns both ga*
        // methods into no-ops.
        return app == null ? null : app.getTracker();
    }
}
