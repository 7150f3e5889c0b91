/*
 * Routes phone login dialog events to LoginDialogActivity. Every event except the phone click
 * first dismisses phoneLoginHelper, then shows the login dialog or finishes the activity. The
 * phone click only logs an analytics event.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Handles events from the phone login dialog
 */
class LoginDialogHandler implements com.torbedor.iReader.account.BindPhoneHelper.LoginDialogListener {

    final LoginDialogActivity activity;

    LoginDialogHandler(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.phoneLoginHelper.dismiss();
        activity.showLoginDialog();
    }

    @Override
    public void onDelayedFinish() {
        activity.phoneLoginHelper.dismiss();
        // Finishing waits 300 ms after the dismiss, whereas onClose finishes straight away.
        activity.getHandler().postDelayed(this::finishActivity, 300);
    }

    private void finishActivity() {
        activity.finish();
    }

    @Override
    public void onClose() {
        activity.phoneLoginHelper.dismiss();
        activity.finish();
    }

    @Override
    public void onPhoneClick() {
        BEvent.gaEvent("LoginActivity", "button_press", "click-Phone", null);
    }
}
