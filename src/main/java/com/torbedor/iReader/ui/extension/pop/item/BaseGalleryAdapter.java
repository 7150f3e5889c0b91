/*
 * Keeps the items, the first selected index and the theme id as protected state for subclasses.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.widget.BaseAdapter;

/**
 * Gallery adapter over prebuilt items; defaultIndex is the item selected first, themeId the
 * cover drawn on items (-1 none).
 */
public abstract class BaseGalleryAdapter extends BaseAdapter {

    protected GalleryDrawableItem[] galleryItems;
    protected int defaultIndex;
    protected int themeId;
}
