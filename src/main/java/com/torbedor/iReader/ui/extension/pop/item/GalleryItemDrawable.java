/*
 * Subclasses draw the label; alpha and color filter calls are ignored here, and the opacity is
 * always reported as translucent.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A gallery item's label drawable: drawn in colorResId while selected.
 */
public abstract class GalleryItemDrawable extends Drawable {

    public boolean selected;
    protected int colorResId;

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the framework that some pixels may be partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
