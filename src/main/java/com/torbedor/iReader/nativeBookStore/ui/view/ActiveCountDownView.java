/*
 * Counts down against SystemClock.elapsedRealtime, so wall-clock changes do not shift it. start
 * fixes the end time, and each tick reschedules itself on a main-thread handler until nothing is
 * left.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left of a promotion as HH:mm:ss, ticking each second, and tells its finish
 * listener when it reaches zero.
 */
public class ActiveCountDownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long endTime;
    private FinishListener finishListener;

    public interface FinishListener {
        void onFinish();
    }

    public ActiveCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void start(long millis) {
        // Drops any pending tick so a restart does not run two chains.
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        tick();
    }

    private void tick() {
        long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
        // Rounds up: 3,600,500 ms left gives 3601 seconds, shown as 01:00:01.
        long seconds = (left + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (left == 0) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } else {
            // Waits just until the shown second changes: with 3,600,500 ms left, (3,600,499 %
            // 1000) + 1 = 500 ms, after which the view shows 01:00:00.
            handler.postDelayed(tick, Math.min(left, (left - 1) % 1000 + 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, no tick runs until start is called again.
        handler.removeCallbacks(tick);
    }
}
