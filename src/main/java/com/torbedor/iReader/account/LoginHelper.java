/*
 * Each call builds a fresh EmailLoginTask, attaches the callback and starts an EMAIL credential
 * login with the given mail and password.
 */
package com.torbedor.iReader.account;

/**
 * Runs the mail login of the mail login pages.
 */
public class LoginHelper {

    public void loginByMail(String mail, String password, PhoneLoginCallback callback) {
        EmailLoginTask task = new EmailLoginTask();
        task.setPhoneLoginCallback(callback);
        task.login(CredentialInfo.EMAIL, mail, password);
    }
}
