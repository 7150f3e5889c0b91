/*
 * A Handler bound to the main looper, so its messages run on the main thread whatever thread sends
 * them.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.account.LoginTask;

/**
 * The authorization screen's main-thread handler. Its delayed timeout message ends a shown
 * authorization whose server answer has not come within the 3 s, as a request with no answer.
 */
class AuthorTimeoutHandler extends Handler {
    final AuthorActivity activity;

    AuthorTimeoutHandler(AuthorActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message triggers this check, whatever its what value. It acts only once the user has
        // authorized, while the screen is still open and no code has arrived.
        if (activity.hasAuthorized && !activity.isFinishing() && activity.authToken.getCode() == null) {
            activity.authToken.setErrorCode(LoginTask.CODE_NO_ANSWER);
            activity.finishWithResult(false);
        }
    }
}
