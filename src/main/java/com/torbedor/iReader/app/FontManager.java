/*
 * Singleton that turns a family name into a normal-style Typeface, falling back to the default for
 * null or empty names.
 */
package com.torbedor.iReader.app;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Typefaces by family name; an empty name is the default typeface.
 */
public class FontManager {

    private static final FontManager sInstance = new FontManager();

    public static FontManager getInstance() {
        return sInstance;
    }

    public Typeface getTypeface(String name) {
        return TextUtils.isEmpty(name) ? Typeface.DEFAULT : Typeface.create(name, Typeface.NORMAL);
    }
}
