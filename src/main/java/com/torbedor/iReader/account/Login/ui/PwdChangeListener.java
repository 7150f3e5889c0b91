/*
 * Implemented by whoever performs the change; receives the old and new password as typed.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * Submit of LoginViewChangePWDByPassword with the typed passwords.
 */
public interface PwdChangeListener {
    void onSubmit(String oldPwd, String newPwd);
}
