/*
 * Both methods receive the outgoing and the incoming user ids as strings, in that order.
 */
package com.torbedor.iReader.account;

/**
 * Asked before another user replaces the signed-in one, told after.
 */
public interface AccountChangeListener {
    boolean onBeforeAccountChange(String oldUid, String newUid);

    boolean onAfterAccountChange(String oldUid, String newUid);
}
