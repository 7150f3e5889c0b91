/*
 * Turns the Instagram sign-in outcome into what the waiting login screen expects. On success it
 * builds an instagram LoginInfo, stores it under activity.loginPlatform and passes it to
 * saveAuthInfo. A failure or a cancel goes to saveAuthError.
 */
package com.torbedor.iReader.account.Login.ui;

import instagram.InstagramAuthClient;
import social.LoginInfo;
import social.LoginInfoStore;

/**
 * Saves what the Instagram sign-in handed back for the waiting login task.
 */
class InstagramLoginListener implements InstagramAuthClient.AuthListener {
    final LoginBaseActivity activity;

    InstagramLoginListener(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId, String accessToken) {
        LoginInfo info = new LoginInfo("instagram");
        info.openId = userId;
        info.token = accessToken;
        LoginInfoStore.save(activity.getApplicationContext(), activity.loginPlatform, info);
        activity.saveAuthInfo(info);
    }

    @Override
    public void onError(String error) {
        // String.valueOf turns a null error into the text "null", so a null error is not taken for
        // the empty one that onCancel sends.
        activity.saveAuthError(String.valueOf(error));
    }

    @Override
    public void onCancel() {
        activity.saveAuthError("");
    }
}
