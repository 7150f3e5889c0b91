// Stand-in for the Facebook Android SDK (login): only the members the app calls.
package com.facebook.login;

public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
