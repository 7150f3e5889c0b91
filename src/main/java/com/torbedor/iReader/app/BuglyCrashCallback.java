/*
 * Supplies extra key-value data to each Bugly crash report at the moment the crash is handled.
 */
package com.torbedor.iReader.app;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the inner version and the screen on top to each crash report.
 */
class BuglyCrashCallback extends CrashReport.CrashHandleCallback {
    final IreaderApplication app;

    BuglyCrashCallback(IreaderApplication app) {
        this.app = app;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
            String errorStack) {
        Map<String, String> extra = new HashMap<>();
        extra.put("innerVersion", Device.innerVersion);
        // The current activity may be null when no activity is alive, so an empty string is sent
        // instead.
        extra.put("activity", APP.getCurrActivity() == null ? "" : APP.getCurrActivity().getClass().getName());
        return extra;
    }
}
