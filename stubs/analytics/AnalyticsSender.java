// Stand-in for the app-event analytics SDK (AnalyticsSender): records the events it is given in
// `events`; sends nothing.
package analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsSender {
    public static final List<String> events = new ArrayList<>();

    public static AnalyticsSender create(Context context) {
        return new AnalyticsSender();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(eventName + " " + valueToSum + " " + parameters);
    }
}
