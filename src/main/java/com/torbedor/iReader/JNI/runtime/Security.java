/*
 * Hashes text with SHA-256 and renders the 32-byte digest as 64 lower-case hex characters.
 */
package com.torbedor.iReader.JNI.runtime;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signing: the X-ZY-Sign value of a sorted param string.
 */
public class Security {

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each signed byte as two unsigned hex digits: 10 gives "0a", and -1
                // gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked NoSuchAlgorithmException from getInstance is rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
