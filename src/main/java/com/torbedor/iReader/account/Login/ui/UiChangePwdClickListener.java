/*
 * Set on the password view; PwdClickListener calls onChangeByPhone when the link is clicked.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * The "change by phone" link of LoginViewChangePWDByPassword.
 */
public interface UiChangePwdClickListener {
    void onChangeByPhone();
}
