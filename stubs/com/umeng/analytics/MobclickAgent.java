// Stand-in for the Umeng analytics SDK (MobclickAgent): records each event and page call it is given
// as one text line in `events`; sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();
    public static boolean catchUncaughtExceptions = true;
    public static boolean activityDurationTrack = true;

    public static void setCatchUncaughtExceptions(boolean enable) {
        // Only stored: no uncaught-exception handler is added or removed, as Umeng's agent does.
        catchUncaughtExceptions = enable;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add("event " + eventId + " " + params);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add("event " + eventId + " " + label);
    }

    public static void onPageStart(String page) {
        events.add("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        events.add("pageEnd " + page);
    }

    public static void onResume(Context context) {
        events.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("pause " + context.getClass().getSimpleName());
    }
}
