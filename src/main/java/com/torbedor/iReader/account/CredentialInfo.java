/*
 * Each constant names the login type and the two form keys its name and secret are sent under;
 * EmailLoginTask writes all three into the form.
 */
package com.torbedor.iReader.account;

/**
 * Kind of credential a login sends: mail and password, or phone and verification code.
 */
public enum CredentialInfo {
    EMAIL("email", "email", "password"),
    PHONE("phone", "phone", "code");

    final String type;
    final String nameKey;
    final String secretKey;

    CredentialInfo(String type, String nameKey, String secretKey) {
        this.type = type;
        this.nameKey = nameKey;
        this.secretKey = secretKey;
    }
}
