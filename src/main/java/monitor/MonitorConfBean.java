/*
 * Reads the enable flag from monitor configuration text and keeps the result in a public field.
 */
package monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The monitor configuration, e.g. {"enable":true}.
 */
public class MonitorConfBean {
    public boolean enable;

    /** False for text that is not such an object. */
    public boolean parse(String json) {
        try {
            // A missing enable key yields false.
            enable = new JSONObject(json).optBoolean("enable", false);
        } catch (JSONException e) {
            // Reset here so a failed parse never leaves an earlier true value in place.
            enable = false;
        }
        return enable;
    }
}
