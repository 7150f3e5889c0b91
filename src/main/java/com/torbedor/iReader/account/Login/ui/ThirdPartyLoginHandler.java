/*
 * Handles third-party bind callbacks, each of which is posted to the application handler. The
 * result handler maps activity.loginPlatform to an account type for the login_operation event. On
 * success it sends platform-specific tracking, marks the login, refreshes TaskManager, and picks a
 * GA label by whether SelectBookActivity is current. A failure and a cancel both hide the progress
 * dialog and show the authorize_failure toast; errCode is never read.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.task.TaskManager;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.SelectBook.SelectBookActivity;

/**
 * Third-party login result handler
 */
class ThirdPartyLoginHandler implements com.torbedor.iReader.account.ThirdPartyLoginCallback {

    final LoginBaseActivity activity;

    ThirdPartyLoginHandler(LoginBaseActivity activity) {
        this.activity = activity;
    }

    private void showProgress() {
        activity.showProgressDialog(activity.getString(R.string.progressing));
    }

    @Override
    public void onBundStart() {
        IreaderApplication.getInstance().getHandler().post(this::showProgress);
    }

    @Override
    public void onBundComplete(boolean isSuccessed, int errCode) {
        IreaderApplication.getInstance().getHandler().post(() -> handleBindResult(isSuccessed));
    }

    private void handleBindResult(boolean isSuccessed) {
        activity.hideProgressDialog();
        // The literal "null" stays when no platform matches; for example "instagram" reports
        // account_type "null" yet still gets a GA label below.
        String accountType = "null";

        if ("weixin".equals(activity.loginPlatform)) {
            accountType = "wechat";
        } else if ("facebook".equals(activity.loginPlatform)) {
            accountType = "facebook";
        } else if ("google_plus".equals(activity.loginPlatform)) {
            accountType = "google";
        } else if ("line".equals(activity.loginPlatform)) {
            accountType = "line";
        } else if ("email".equals(activity.loginPlatform)) {
            accountType = "mail";
        }

        if (isSuccessed) {
            // Only google and facebook produce a trackEvent call; every other type skips this
            // step.
            switch (accountType){
                case "google":
                    activity.trackEvent("fb_login_google");
                    break;
                case "facebook":
                    activity.trackEvent("fb_login_facebook");
                    break;
            }

            activity.setLoginResult(true);
            TaskManager.getInstance().refresh();
            if (APP.getCurrActivity() instanceof SelectBookActivity) {
                String typeId = "";
                // loginPlatform must be non-null here, because a switch on a null String throws
                // NullPointerException, unlike the equals chain above.
                switch (activity.loginPlatform) {
                    case "weixin":
                        typeId = "click1-Wxdone";
                        break;
                    case "facebook":
                        typeId = "click1-FBdone";
                        break;
                    case "google_plus":
                        typeId = "click1-G+done";
                        break;
                    case "line":
                        typeId = "click1-Linedone";
                        break;
                    case "email":
                        typeId = "click1-Maildone";
                        break;
                    case "instagram":
                        typeId = "click1-Instagram";
                        break;
                }
                // An unlisted platform leaves typeId empty, so no GA event is sent.
                if (!TextUtils.isEmpty(typeId)) {
                    BEvent.gaEvent("LoginActivity", "first-login", typeId, null);
                }
            } else {
                // These labels differ in case and separators from the first-login set; they are
                // event names, so they must be kept exactly as written.
                String typeId = "";
                switch (activity.loginPlatform) {
                    case "weixin":
                        typeId = "click-Wechatdone";
                        break;
                    case "facebook":
                        typeId = "click-Fbdone";
                        break;
                    case "google_plus":
                        typeId = "click-G+done";
                        break;
                    case "line":
                        typeId = "click_linedone";
                        break;
                    case "email":
                        typeId = "click_maildone";
                        break;
                    case "instagram":
                        typeId = "click_Instagramdone";
                        break;
                }
                if (!TextUtils.isEmpty(typeId)) {
                    BEvent.gaEvent("LoginActivity", "button_press", typeId, null);
                }
            }
            BEvent.umEvent("login_operation", BehaviorParams.build("operation", "login_status", "account_type"
                , accountType, "status", "success"));
        } else {
            // A failure only reports; setLoginResult is not called and TaskManager is not
            // refreshed.
            APP.showToast(R.string.authorize_failure);
            BEvent.umEvent("login_operation", BehaviorParams.build("operation", "login_status", "account_type"
                , accountType, "status", "faild"));
        }
    }

    @Override
    public void onBundCancel() {
        // A cancel is posted like the other callbacks so that hiding the dialog and the toast run
        // on the application handler.
        IreaderApplication.getInstance().getHandler().post(this::handleBindCancel);
    }

    private void handleBindCancel() {
        activity.hideProgressDialog();
        APP.showToast(R.string.authorize_failure);
    }
}
