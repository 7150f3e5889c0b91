/*
 * Focus handler that sets the submit button from view.isInputValid() each time a field loses
 * focus; gaining focus changes nothing.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Re-checks the submit button of LoginViewChangePWDByPassword when a field loses focus.
 */
class PwdFocusListener implements View.OnFocusChangeListener {
    final LoginViewChangePWDByPassword view;

    PwdFocusListener(LoginViewChangePWDByPassword view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            view.submitButton.setEnabled(view.isInputValid());
        }
    }
}
