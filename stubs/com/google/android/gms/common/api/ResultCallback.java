// Stand-in for Google Play services (sign-in): only the members the app calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
