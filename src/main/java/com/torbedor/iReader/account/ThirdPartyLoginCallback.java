/*
 * LoginTask.run calls these from its worker thread; onBundStart comes only before a server
 * request.
 */
package com.torbedor.iReader.account;

/**
 * Progress of a login with a third-party sign-in.
 */
public interface ThirdPartyLoginCallback {
    void onBundStart();

    void onBundComplete(boolean isSuccessed, int errCode);

    void onBundCancel();
}
