// Stand-in for the Facebook Android SDK (login): only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context; the Facebook SDK also loads its app ID and settings here.
        applicationContext = context.getApplicationContext();
    }
}
