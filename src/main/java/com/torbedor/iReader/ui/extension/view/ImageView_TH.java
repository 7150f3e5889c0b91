/*
 * Adds nothing to ImageView; it has only the inflation constructor, so it cannot be built from a
 * context alone.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the menu rows.
 */
public class ImageView_TH extends ImageView {

    public ImageView_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
