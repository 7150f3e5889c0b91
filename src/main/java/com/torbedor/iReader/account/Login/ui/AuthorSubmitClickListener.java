/*
 * Holds its AuthorActivity and records the consent step through markDone on every click.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The user's consent: marks FLAG_AUTHORIZE done.
 */
class AuthorSubmitClickListener implements View.OnClickListener {
    final AuthorActivity activity;

    AuthorSubmitClickListener(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markDone(AuthorActivity.FLAG_AUTHORIZE);
    }
}
