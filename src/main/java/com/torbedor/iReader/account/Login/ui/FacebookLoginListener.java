/*
 * Click handler that calls activity.onFacebookLogin() from doClick; the ButterKnife
 * DebouncingOnClickListener base drops a click that follows right after another, so a double tap
 * starts one login.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Binding of the Facebook button of LoginActivity to its onFacebookLogin().
 */
class FacebookLoginListener extends DebouncingOnClickListener {
    final LoginActivity activity;

    FacebookLoginListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onFacebookLogin();
    }
}
