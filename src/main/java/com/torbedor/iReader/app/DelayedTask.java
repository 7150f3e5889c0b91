/*
 * When run, reports how many whole seconds have passed since IreaderApplication.launchTime to two
 * analytics events, then sets IreaderApplication.sessionFlag.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;

/**
 * The delayed tracking run: reports the session (channel and seconds since launch) to GA and
 * Umeng.
 */
class DelayedTask implements Runnable {
    final IreaderApplication app;

    DelayedTask(IreaderApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Integer division truncates, so 59999 ms counts as 59 seconds.
        long seconds = (System.currentTimeMillis() - IreaderApplication.launchTime) / 1000;
        BEvent.gaEvent("session", "duration", Device.CUSTOMER_ID, seconds);
        BEvent.umEvent("session", BehaviorParams.build("channel", Device.CUSTOMER_ID, "duration", seconds));
        IreaderApplication.sessionFlag = true;
    }
}
