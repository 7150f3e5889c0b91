package com.torbedor.iReader.online;

import com.torbedor.iReader.account.BindPhoneHelper;
import com.torbedor.iReader.account.PhoneLoginCallback;
import com.torbedor.iReader.app.APP;

/**
 * The bindphone link's phone dialog: DeepLinkHandler.bindPhoneBusy stays set until the phone is
 * bound, which closes the dialog.
 */
class BindPhoneCallback implements PhoneLoginCallback {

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
            DeepLinkHandler.bindPhoneBusy = false;
            APP.runOnUiThread(helper::dismiss);
        } else if (res != null) {
            APP.showToast(res);
        }
    }
}
