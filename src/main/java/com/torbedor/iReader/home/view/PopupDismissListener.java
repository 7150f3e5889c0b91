/*
 * Clears the shared DialogTipManager.canShowTip flag whenever the gift popup closes, undoing the
 * true value that its show() sets.
 */
package com.torbedor.iReader.home.view;

import android.widget.PopupWindow;

import app.promo.DialogTipManager;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NewUserGiftPopupWindow popup;

    PopupDismissListener(NewUserGiftPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        DialogTipManager.canShowTip = false;
    }
}
