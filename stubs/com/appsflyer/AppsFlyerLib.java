// Stand-in for the AppsFlyer attribution SDK (AppsFlyerLib): keeps what the app hands it, sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String senderId;
    public String devKey;
    public AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void enableUninstallTracking(String gcmSenderId) {
        senderId = gcmSenderId;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        // Never called here; the AppsFlyer SDK calls it with conversion data.
        conversionListener = listener;
    }
}
