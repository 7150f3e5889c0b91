/*
 * Receives phone login callbacks and posts the result to the application handler, where the UI
 * work runs. On success it marks the login, refreshes TaskManager and logs analytics events. On
 * failure it shows the mapped error message, or a fallback string when there is none. Of the
 * callback's arguments only sucess and resultCode are used; res, bindQQ and newUser are ignored.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.task.TaskManager;
import com.torbedor.read.R;

import social.LoginErrorMessages;

/**
 * Phone login result handler
 */
class PhoneLoginHandler implements com.torbedor.iReader.account.PhoneLoginCallback {

    final LoginBaseActivity activity;

    PhoneLoginHandler(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading() {
        // In progressHelper mode 1 the dialog shows the loading text and passes false as the
        // second argument; any other mode shows the progressing text.
        if (activity.progressHelper.getMode() == 1) {
            activity.showProgressDialog(activity.getString(R.string.loading), false);
        } else {
            activity.showProgressDialog(activity.getString(R.string.progressing));
        }
    }

    @Override
    public void onLoginResult(boolean sucess, int resultCode, String res, boolean bindQQ, boolean newUser) {
        // Posting defers hiding the dialog, showing toasts and logging to the application handler
        // rather than running them in the callback.
        IreaderApplication.getInstance().getHandler().post(() -> handleLoginResult(sucess, resultCode));
    }

    private void handleLoginResult(boolean sucess, int resultCode) {
        activity.hideProgressDialog();
        if (sucess) {
            activity.setLoginResult(true);
            TaskManager.getInstance().refresh();

            // The first-login label is used only when LoginActivity is the current activity;
            // otherwise the button-press label is used.
            if (APP.getCurrActivity() instanceof LoginActivity) {
                BEvent.gaEvent("LoginActivity", "first-login", "click1-Phonedone", null);
            } else {
                BEvent.gaEvent("LoginActivity", "button_press", "click-Phonedone", null);
            }
            LoginTracker.recordLoginType("Phone");
            BEvent.umEvent("login_operation", BehaviorParams.build("operation", "login_status", "account_type"
                , "phone", "status", "success"));

        } else {
            // A null or empty mapped message falls back to the login_errno_30002 string.
            String errMessage = LoginErrorMessages.getMessage(activity.progressHelper, resultCode);
            if (TextUtils.isEmpty(errMessage)) {
                APP.showToast(R.string.login_errno_30002);
            } else {
                APP.showToast(errMessage);
            }
            BEvent.umEvent("login_operation", BehaviorParams.build("operation", "login_status", "account_type"
                , "phone", "status", "faild"));
        }
    }
}
