/*
 * LoginMailFragment shows the progress dialog in showLoading and, in onLoginResult, uses only
 * sucess and res.
 */
package com.torbedor.iReader.account;

/**
 * Progress of a login with credentials (mail and password, phone and code).
 */
public interface PhoneLoginCallback {
    void showLoading();

    void onLoginResult(boolean sucess, int resultCode, String res, boolean bindQQ, boolean newUser);
}
