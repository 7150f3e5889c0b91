/*
 * Extends ButterKnife's debouncing listener, so taps in quick succession reach doClick once and
 * close LoginActivity through finish.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Binding of the close button of LoginActivity to its finish().
 */
class CloseListener extends DebouncingOnClickListener {
    final LoginActivity activity;

    CloseListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.finish();
    }
}
