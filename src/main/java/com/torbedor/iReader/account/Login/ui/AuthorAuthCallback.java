/*
 * Moves the authorization answer onto the activity's handler and records it in the activity's
 * AuthToken.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.AuthCallback;

/**
 * The server's answer to the authorization: granted marks the server step (FLAG_LOGIN) done,
 * refused ends the screen with the server's code.
 */
class AuthorAuthCallback implements AuthCallback {
    final AuthorActivity activity;

    AuthorAuthCallback(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthResult(int resultCode, String code, String token) {
        // Posted because the answer arrives on the request thread, while the screen state below is
        // changed on the handler's thread.
        activity.handler.post(() -> {
            // An answer that comes after the screen began closing, such as after the timeout, is
            // dropped.
            if (activity.isFinishing()) {
                return;
            }
            if (resultCode == 0) {
                // Setting the code also stops AuthorTimeoutHandler from ending the screen, since
                // it checks for a null code.
                activity.authToken.setAuth(code, token);
                activity.markDone(AuthorActivity.FLAG_LOGIN);
            } else {
                activity.authToken.setErrorCode(resultCode);
                activity.finishWithResult(false);
            }
        });
    }
}
