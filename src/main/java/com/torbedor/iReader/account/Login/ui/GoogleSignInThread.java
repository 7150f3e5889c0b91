/*
 * Worker thread, named after the platform string, that copies the id and ID token from a Google
 * sign-in account into a "google_plus" LoginInfo. It stores that through LoginInfoStore under
 * activity.loginPlatform, then passes it to saveAuthInfo. An empty token reports "get token fail"
 * through saveAuthError instead. Exceptions are only printed, so in that case the activity gets
 * neither call.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import social.LoginInfo;
import social.LoginInfoStore;

/**
 * Reads the Google account token off the main thread and hands it to the activity
 */
class GoogleSignInThread extends Thread {
    final LoginBaseActivity activity;
    final GoogleSignInAccount account;

    GoogleSignInThread(LoginBaseActivity activity, String platform, GoogleSignInAccount acct) {
        super(platform);
        this.activity = activity;
        account = acct;
    }

    @Override
    public void run() {
        try {
            String openId = account.getId();
            String token = account.getIdToken();
            if (!TextUtils.isEmpty(token)) {
                LoginInfo info = new LoginInfo("google_plus");
                info.openId = openId;
                info.token = token;
                LoginInfoStore.save(activity.getApplicationContext(), activity.loginPlatform, info);
                activity.saveAuthInfo(info);
            } else {
                activity.saveAuthError("get token fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
