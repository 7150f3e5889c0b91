/*
 * Keeps the dialog it was made for and dismisses that dialog when a cancel fires.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface;

/**
 * The cancel listener every ZYDialogBase starts with: a cancel closes the dialog.
 */
class DefaultCancelListener implements DialogInterface.OnCancelListener {

    final ZYDialogBase dialog;

    DefaultCancelListener(ZYDialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        // Uses the stored dialog rather than the argument, so it always dismisses the dialog given
        // to the constructor.
        dialog.dismiss();
    }
}
