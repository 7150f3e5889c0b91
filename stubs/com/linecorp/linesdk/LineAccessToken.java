// Stand-in for the LINE SDK (login): only the members the app calls.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String token;
    private final long expiresIn;

    public LineAccessToken(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getTokenString() {
        return token;
    }

    public long getExpiresInMillis() {
        return expiresIn;
    }
}
