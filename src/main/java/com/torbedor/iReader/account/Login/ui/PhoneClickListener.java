/*
 * Click handler that calls view.submit() on every click of the phone view's submit button.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The submit button of LoginViewChangePWDByPhone.
 */
class PhoneClickListener implements View.OnClickListener {
    final LoginViewChangePWDByPhone view;

    PhoneClickListener(LoginViewChangePWDByPhone view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submit();
    }
}
