/*
 * The base for the app's dialogs; it only passes the context and the theme resource to
 * android.app.Dialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog root of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
