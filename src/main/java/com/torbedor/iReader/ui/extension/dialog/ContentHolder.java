package com.torbedor.iReader.ui.extension.dialog;

/**
 * Holder a caller attaches to a ZYDialogBase (setContentHolder) to keep data with the dialog.
 */
public class ContentHolder {
}
