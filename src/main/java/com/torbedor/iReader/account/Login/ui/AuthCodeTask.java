/*
 * Runnable that sends the authorization request with FLAG_AUTHORIZE through AuthRequester.send on
 * whatever thread runs it. It hands the answer to an AuthorAuthCallback for the same
 * AuthorActivity.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.AuthRequester;

/**
 * Requests an authorization code only (flag 2); the answer goes to the screen like the login one.
 */
class AuthCodeTask implements Runnable {
    final AuthorActivity activity;
    final String appId;
    final String packageName;
    final String packageSign;

    AuthCodeTask(AuthorActivity activity, String appId, String packageName, String packageSign) {
        this.activity = activity;
        this.appId = appId;
        this.packageName = packageName;
        this.packageSign = packageSign;
    }

    @Override
    public void run() {
        // send waits on the network here, so the thread running this task blocks until the answer
        // comes.
        new AuthRequester().send(appId, packageName, packageSign, AuthorActivity.FLAG_AUTHORIZE,
                new AuthorAuthCallback(activity));
    }
}
