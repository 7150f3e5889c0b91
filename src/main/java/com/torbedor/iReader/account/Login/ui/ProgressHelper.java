/*
 * startCountDown stores an end time based on elapsedRealtime, which wall-clock changes do not
 * move; getMode compares against it, so the mode is 0 before any start.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.SystemClock;

/**
 * Counts down the validity of a sent verification code: mode 1 while it runs, 0 otherwise.
 */
public class ProgressHelper {
    private long endTime;

    public void startCountDown(int seconds) {
        // For example, 60 seconds started at 5000 ms ends at 65000; the 1000L keeps the product a
        // long.
        endTime = SystemClock.elapsedRealtime() + seconds * 1000L;
    }

    public int getMode() {
        return SystemClock.elapsedRealtime() < endTime ? 1 : 0;
    }
}
