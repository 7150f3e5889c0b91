// Stand-in for Google Play services (sign-in): only the members the app calls. The client holds
// no connection; the sign-in goes through GoogleSignInApi's intent.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    /** disconnect */
    public void g() {
    }

    /** stopAutoManage */
    public void c(FragmentActivity activity) {
    }

    /** registerConnectionFailedListener */
    public void a(OnConnectionFailedListener listener) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        /** addApi */
        public <O> Builder a(Api<O> api, O options) {
            return this;
        }

        /** build */
        public GoogleApiClient c() {
            return new GoogleApiClient();
        }
    }
}
