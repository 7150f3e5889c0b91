/*
 * Bound to the main looper whatever thread creates it, so each message runs the application's
 * onHandleMessage on the main thread.
 */
package com.torbedor.iReader.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The application's main-thread handler: passes each message to IreaderApplication.onHandleMessage.
 */
class MainHandler extends Handler {

    final IreaderApplication application;

    MainHandler(IreaderApplication application) {
        super(Looper.getMainLooper());
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        application.onHandleMessage(msg);
    }
}
