// Stand-in for Google Play services (sign-in): only the members the app calls. The client holds
// no connection; the sign-in goes through GoogleSignInApi's intent.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public void disconnect() {
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The listener is dropped and never called; a real client calls it when connecting fails.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
