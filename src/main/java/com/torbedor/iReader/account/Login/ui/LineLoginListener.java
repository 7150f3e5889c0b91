/*
 * Click handler that calls activity.onLineLogin() from doClick; the ButterKnife debouncing base
 * drops a click that follows right after another, so a double tap starts one login.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Binding of the Line button of LoginActivity to its onLineLogin().
 */
class LineLoginListener extends DebouncingOnClickListener {
    final LoginActivity activity;

    LineLoginListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onLineLogin();
    }
}
