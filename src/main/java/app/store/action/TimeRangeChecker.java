/*
 * Decides whether a tip is live now by comparing the current time with optional start and end
 * strings.
 */
package app.store.action;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks the current time against a tip's bounds, written in the server's "yyyy-MM-dd HH:mm:ss".
 */
public class TimeRangeChecker {

    /**
     * An empty bound is open; a bound that does not parse puts the tip out of range.
     */
    public static boolean isInRange(String start, String end) {
        // SimpleDateFormat is not thread-safe, so each call makes a new one; it reads the bounds
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        try {
            // Both bounds are inclusive: a now equal to start passes this check, and one equal to
            // end passes the next.
            if (!TextUtils.isEmpty(start) && now < format.parse(start).getTime()) {
                return false;
            }
            return TextUtils.isEmpty(end) || now <= format.parse(end).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
