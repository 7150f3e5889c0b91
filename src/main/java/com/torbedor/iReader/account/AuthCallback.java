/*
 * AuthRequester passes a null code and token unless resultCode is 0.
 */
package com.torbedor.iReader.account;

/**
 * Answer of the account server to an authorization request; resultCode 0 = granted.
 */
public interface AuthCallback {
    void onAuthResult(int resultCode, String code, String token);
}
