/*
 * Connects a platform sign-in to its LoginTask. start() registers this runner with
 * LoginErrorMessages under the platform. onAuthResult runs task.run on a new thread named
 * login_<platform>, which keeps the network request off the calling thread.
 */
package com.torbedor.iReader.account;

import android.content.Context;

import social.LoginErrorMessages;
import social.LoginInfo;

/**
 * Holds a LoginTask until the platform's sign-in outcome is saved through LoginErrorMessages, then
 * runs it on a worker thread.
 */
public class LoginTaskRunner {
    private final LoginTask task;

    public LoginTaskRunner(LoginTask task) {
        this.task = task;
    }

    public void start(Context context, String platform) {
        LoginErrorMessages.await(platform, this);
    }

    public void onAuthResult(String platform, LoginInfo info, String error) {
        new Thread(() -> task.run(platform, info, error), "login_" + platform).start();
    }
}
