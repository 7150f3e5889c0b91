/*
 * Mutable result holder: errorCode starts at 0, and code and token stay null until setAuth, which
 * AuthorTimeoutHandler reads as no answer yet.
 */
package com.torbedor.iReader.account;

/**
 * Outcome of an authorization for another app: the code and token, or the error code.
 */
public class AuthToken {
    private int errorCode;
    private String code;
    private String token;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setAuth(String code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
