/*
 * Keeps its fragment and forwards each click to the fragment's goBack.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The title bar's back icon of a mail login page.
 */
class BackClickListener implements View.OnClickListener {
    final LoginMailBaseFragment fragment;

    BackClickListener(LoginMailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.goBack();
    }
}
