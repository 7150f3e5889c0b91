package com.torbedor.iReader.account.Login.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The authorization screen's main-thread handler. Its delayed timeout message ends a shown
 * authorization whose server answer has not come within the 3 s (error -13).
 */
class AuthorTimeoutHandler extends Handler {
    static final int ERROR_TIMEOUT = -13;
    final AuthorActivity activity;

    AuthorTimeoutHandler(AuthorActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.hasAuthorized && !activity.isFinishing() && activity.authToken.getCode() == null) {
            activity.authToken.setErrorCode(ERROR_TIMEOUT);
            activity.finishWithResult(false);
        }
    }
}
