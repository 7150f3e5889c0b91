/*
 * Uses the same DialogYesDimEnabled theme as ButtonDialog but adds no views of its own.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

import com.torbedor.read.R;

/**
 * Dialog whose setContentView layout is the whole dialog, with ZYDialogBase's size rules.
 */
public class CommonDialog extends ZYDialogBase {

    public CommonDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
    }
}
