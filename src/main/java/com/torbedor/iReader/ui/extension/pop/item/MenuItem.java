/*
 * A plain data holder with public fields for one menu row.
 */
package com.torbedor.iReader.ui.extension.pop.item;

/**
 * A menu row: its name, image and View visibility.
 */
public class MenuItem {
    public String mName;
    public int mImageId;
    /**
     * Holds a View visibility constant such as View.GONE.
     */
    public int mVISIBLE;
}
