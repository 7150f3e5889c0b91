/*
 * Implemented by whoever performs the change; receives the verification code the user typed.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * Submit of LoginViewChangePWDByPhone with the typed code.
 */
public interface PhonePwdChangeListener {
    void onSubmit(String smsCode);
}
