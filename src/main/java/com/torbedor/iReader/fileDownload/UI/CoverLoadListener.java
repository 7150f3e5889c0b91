/*
 * Sets a bitmap loaded by VolleyLoader on the icon view of the row holder given at construction.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * Puts a loaded plugin icon on its row.
 */
class CoverLoadListener implements VolleyLoader.ImageListener {

    final ActivityPluginMain.PluginItemViewHolder holder;

    CoverLoadListener(ActivityPluginMain.PluginItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        holder.iconView.setImageBitmap(bitmap);
    }
}
