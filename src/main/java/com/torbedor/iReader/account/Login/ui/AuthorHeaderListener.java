/*
 * Routes the header's left click to onBackPressed, so it takes the same path as the system back
 * key.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * The header's left button of the authorization screen works as back.
 */
class AuthorHeaderListener implements LoginHeaderListener {
    final AuthorActivity activity;

    AuthorHeaderListener(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }
}
