/*
 * Click handler for the header's left button that calls header.listener.onLeftClick(). The
 * listener is read at click time, and a click is ignored while none is set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The left button of a LoginViewHeader, passed to its listener.
 */
class HeaderClickListener implements View.OnClickListener {
    final LoginViewHeader header;

    HeaderClickListener(LoginViewHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.listener != null) {
            header.listener.onLeftClick();
        }
    }
}
