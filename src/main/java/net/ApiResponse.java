/*
 * Wraps a response body as an immutable string.
 */
package net;

/**
 * A response body kept as its raw text.
 */
public class ApiResponse {
    private final String text;

    public ApiResponse(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
