/*
 * A plain FrameLayout type that WindowController and its listener use to identify book city
 * windows.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A window shown over the book city page.
 */
public class CommonWindow extends FrameLayout {

    public CommonWindow(Context context) {
        super(context);
    }
}
