/*
 * A single-method callback, so callers can pass a lambda.
 */
package com.torbedor.iReader.ui.extension.dialog;

/**
 * Dialog result: which 2 = dismissed or cancelled; otherwise data is a Boolean, true for the
 * positive button. extra is the data the dialog was shown with, index the button index.
 */
public interface ListenerDialogEvent {
    void onEvent(int which, Object data, Object extra, int index);
}
