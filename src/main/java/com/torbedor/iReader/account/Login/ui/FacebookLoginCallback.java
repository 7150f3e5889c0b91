/*
 * Receives the Facebook login result. On success it copies the user id and access token into a
 * LoginInfo, stores it under the activity's loginPlatform and hands it to the activity; cancel and
 * error are reported through saveAuthError.
 */
package com.torbedor.iReader.account.Login.ui;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import social.LoginInfo;
import social.LoginInfoStore;

/**
 * Saves what the Facebook sign-in handed back for the waiting login task.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginBaseActivity activity;

    FacebookLoginCallback(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        LoginInfo info = new LoginInfo("facebook");
        info.userId = result.getAccessToken().getUserId();
        info.accessToken = result.getAccessToken().getToken();
        LoginInfoStore.save(activity.getApplicationContext(), activity.loginPlatform, info);
        activity.saveAuthInfo(info);
    }

    @Override
    public void onCancel() {
        activity.saveAuthError("");
    }

    @Override
    public void onError(FacebookException error) {
        // Because of String.valueOf, an error with no message is reported as the text "null",
        // while a cancel reports an empty text.
        activity.saveAuthError(String.valueOf(error.getMessage()));
    }
}
