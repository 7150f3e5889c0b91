/*
 * Logs a "close" analytics event for the new-user gift popup, then dismisses it, which in turn
 * fires its dismiss listener.
 */
package com.torbedor.iReader.home.view;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class CloseClickListener implements View.OnClickListener {
    final NewUserGiftPopupWindow popup;

    CloseClickListener(NewUserGiftPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // 点击关闭事件
        BEvent.gaEvent("homepage", "newusers", "close", null);
        popup.dismiss();
    }
}
