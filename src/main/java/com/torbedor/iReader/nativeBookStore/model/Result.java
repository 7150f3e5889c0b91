/*
 * Generic envelope around each store response; isOk checks only the code, so body may still be
 * null on success.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * The store server's answer: code 0 = ok, msg, and the body.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T body;

    public boolean isOk() {
        return code == 0;
    }
}
