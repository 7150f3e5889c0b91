// Stand-in for the Facebook Android SDK (login): only the members the app calls.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}
