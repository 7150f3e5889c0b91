/*
 * Opens the address stored in the login_privacy_url string resource through APP.openOuterLink on
 * each click.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * The second bottom link of a mail login page: the privacy policy.
 */
class BottomTextThirdClickListener implements View.OnClickListener {
    final LoginMailBaseFragment fragment;

    BottomTextThirdClickListener(LoginMailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        APP.openOuterLink(APP.getString(R.string.login_privacy_url));
    }
}
