// Stand-in for the Google Analytics Tracker, with the method names the app calls:
// e(boolean) = exception reporting. Records the hits it is sent in `hits`; sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    public boolean exceptionReporting;
    public String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    /**
     * Stored as given; the real Tracker also merges in the screen name.
     */
    public void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
