/*
 * Tracks one phone-binding dialog through DeepLinkHandler.bindPhoneBusy: construction sets the
 * flag and onDismiss clears it, so this must be the dialog's dismiss listener or the flag stays
 * set.
 */
package com.torbedor.iReader.online;

import android.content.DialogInterface;

import com.torbedor.iReader.account.BindPhoneHelper;
import com.torbedor.iReader.account.PhoneLoginCallback;
import com.torbedor.iReader.app.APP;

/**
 * The bindphone link's phone dialog: DeepLinkHandler.bindPhoneBusy stays set while the dialog is open;
 * a bound phone closes it.
 */
class BindPhoneCallback implements PhoneLoginCallback, DialogInterface.OnDismissListener {

    private final BindPhoneHelper helper;

    BindPhoneCallback(BindPhoneHelper helper) {
        this.helper = helper;
        DeepLinkHandler.bindPhoneBusy = true;
    }

    @Override
    public void showLoading() {
        APP.showProgressDialog("");
    }

    @Override
    public void onLoginResult(boolean sucess, int resultCode, String res, boolean bindQQ, boolean newUser) {
        APP.hideProgressDialog();
        if (sucess) {
            // Posted to the UI thread, since the result may arrive on another one.
            APP.runOnUiThread(helper::dismiss);
        } else if (res != null) {
            // A failure without a message shows nothing.
            APP.showToast(res);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DeepLinkHandler.bindPhoneBusy = false;
    }
}
