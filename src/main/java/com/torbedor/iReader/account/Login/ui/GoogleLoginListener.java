/*
 * Click handler that calls activity.onGoogleLogin() from doClick; the ButterKnife debouncing base
 * drops a click that follows right after another, so a double tap starts one login.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Binding of the Google button of LoginActivity to its onGoogleLogin().
 */
class GoogleLoginListener extends DebouncingOnClickListener {
    final LoginActivity activity;

    GoogleLoginListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onGoogleLogin();
    }
}
