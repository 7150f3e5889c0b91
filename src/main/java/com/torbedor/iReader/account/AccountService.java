/*
 * Holds only static fields, so every screen and caller sees the same flag and the same token map.
 */
package com.torbedor.iReader.account;

import java.util.HashMap;
import java.util.Map;

/**
 * Where an authorization screen leaves its outcome for the caller waiting on lock: whether it
 * succeeded and the token per app id.
 */
public class AccountService {
    public static final Object lock = new Object();
    public static boolean authSuccess;
    public static final Map<String, AuthToken> authTokens = new HashMap<>();
}
