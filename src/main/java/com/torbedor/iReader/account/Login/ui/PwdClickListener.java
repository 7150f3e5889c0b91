/*
 * One click handler shared by two views, which it tells apart by identity. The submit button calls
 * view.submit(). The phone link calls uiChangeListener.onChangeByPhone() when one is set. Other
 * views do nothing.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The submit button and the "change by phone" link of LoginViewChangePWDByPassword.
 */
class PwdClickListener implements View.OnClickListener {
    final LoginViewChangePWDByPassword view;

    PwdClickListener(LoginViewChangePWDByPassword view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v == view.submitButton) {
            view.submit();
        } else if (v == view.pwdByPhoneView && view.uiChangeListener != null) {
            view.uiChangeListener.onChangeByPhone();
        }
    }
}
