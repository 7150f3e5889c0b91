/*
 * Text watcher on the password fields. After every edit it sets the submit button's enabled state
 * from view.isInputValid(). The two earlier callbacks do nothing, so the check always sees the
 * finished text.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button of LoginViewChangePWDByPassword while the input is valid.
 */
class OldPwdTextWatcher implements TextWatcher {
    final LoginViewChangePWDByPassword view;

    OldPwdTextWatcher(LoginViewChangePWDByPassword view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.submitButton.setEnabled(view.isInputValid());
    }
}
