/*
 * Hides the soft keyboard for the window that the given view is attached to.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    public static void hideVirtualKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window, so the view must belong to the focused window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
