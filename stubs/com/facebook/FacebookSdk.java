// Stand-in for the Facebook Android SDK (login): only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    /** isInitialized */
    public static synchronized boolean a() {
        return applicationContext != null;
    }

    /** sdkInitialize */
    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
