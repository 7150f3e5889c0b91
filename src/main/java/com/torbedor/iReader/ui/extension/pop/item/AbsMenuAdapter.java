/*
 * Sends BaseAdapter's getView to an abstract form that takes the parent first and the recycled
 * view as a ViewGroup, and uses each position as its item id.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Menu adapter whose rows are built by getView(parent, convertView, position).
 */
public abstract class AbsMenuAdapter extends BaseAdapter {

    public abstract View getView(ViewGroup parent, ViewGroup convertView, int position);

    /**
     * Frees what the adapter holds.
     */
    public abstract void release();

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires recycled rows to be ViewGroups; any other View throws
        // ClassCastException.
        return getView(parent, (ViewGroup) convertView, position);
    }
}
