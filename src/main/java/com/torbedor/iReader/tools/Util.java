/*
 * Shared helpers: dp-to-pixel conversion, thin wrappers around activity and view calls, a
 * foreground check, and the sorted param string that request signing uses.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torbedor.iReader.app.ApplicationLifecycleCallbacks;

import java.util.Map;
import java.util.TreeMap;

public class Util {

    public static int dipToPixel(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5
        // + 0.5 = 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void setContentDesc(View view, String desc) {
        view.setContentDescription(desc);
    }

    /** True while one of the app's activities is started (visible). */
    public static boolean isAppOnForeground() {
        return ApplicationLifecycleCallbacks.isForeground();
    }

    /** "k=v&k=v" with the keys in ascending order. */
    public static String getSortedParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys in String order and leaves the caller's map unchanged; a
        // null key makes TreeMap throw.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are appended without URL-encoding, and a null value appears as
            // "null".
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
