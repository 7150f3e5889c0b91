/*
 * Receives the exit broadcast whose action matches the one LoginMailBaseFragment.sendLoginSuccess
 * sends. It forwards the loginStatus extra to activity.setLoginResult, and on success logs an
 * analytics event. The event label depends on whether SelectBookActivity is the current activity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.ui.activity.SelectBook.SelectBookActivity;

/**
 * Exit receiver for mail signup
 */
class LoginExitReceiver extends BroadcastReceiver {

    final LoginBaseActivity activity;

    LoginExitReceiver(LoginBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.torbedor.iReader.account.LoginActivity.exit".equals(action)) {
            // A missing extra reads as false: the result is set to failure and no event is logged.
            boolean loginStatus = intent.getBooleanExtra("loginStatus", false);
            activity.setLoginResult(loginStatus);
            if (loginStatus) {
                if (APP.getCurrActivity() instanceof SelectBookActivity) {
                    BEvent.gaEvent("LoginActivity", "first-login", "click1-Maildone", null);
                } else {
                    BEvent.gaEvent("LoginActivity", "button_press", "click_maildone", null);
                }
            }
        }
    }
}
