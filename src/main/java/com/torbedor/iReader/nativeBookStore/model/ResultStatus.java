/*
 * Holds one flag from a server answer; no logic.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class ResultStatus {
    public boolean successful;
}
