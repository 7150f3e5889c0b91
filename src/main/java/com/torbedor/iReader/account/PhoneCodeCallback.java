/*
 * PhoneLoginTask calls this on its worker thread; sent is true only for code 0, and msg is null
 * when there is no answer.
 */
package com.torbedor.iReader.account;

/**
 * Answer to a request for a phone verification code.
 */
public interface PhoneCodeCallback {
    void onCodeResult(boolean sent, int resultCode, String msg);
}
