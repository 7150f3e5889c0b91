/*
 * Serves the items list of the ZYMenuPopWindow it was built with to a list view, reading items,
 * context and style fields straight from that window on every call. Each row is inflated once and
 * keeps a MenuItemHolder in its tag, so a recycled row is only rebound. getView sets the label,
 * gives rows with known string ids an accessibility content description, then applies the window's
 * optional text color, row height, gravity and text size, each skipped while its field is -1.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 列表适配器
 * adapter 
 */
class MenuPopAdapter extends BaseAdapter {
	
    final ZYMenuPopWindow popWindow;
    
    MenuPopAdapter(ZYMenuPopWindow popWindow) {
        this.popWindow = popWindow;
    }
    
    public int getCount() {
        return this.popWindow.items.size();
    }
    
    public Object getItem(int position) {
        return this.popWindow.items.get(position);
    }
    
    public long getItemId(int position) {
    	  // The id is the item's own id field, a string resource id as the comparisons in getView
    	  // show, not the row position.
    	  return this.popWindow.items.get(position).id;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ZYMenuPopWindow.MenuItemHolder itemHolder = null;
        View layout;
        if (convertView == null) {
            layout = LayoutInflater.from(popWindow.context).inflate(R.layout.common_menu_item_layout,null);
            itemHolder = new ZYMenuPopWindow.MenuItemHolder(layout);
            // The holder rides in the tag so the read below works the same for new and recycled
            // rows.
            layout.setTag(itemHolder);
        } else {
        	layout = convertView;
        }
        itemHolder = (ZYMenuPopWindow.MenuItemHolder)layout.getTag();
        itemHolder.labelView.setText(this.popWindow.items.get(position).label);
        
        // Only the ids matched below get a description from this method; rows with any other id
        // get none here.
        if (this.popWindow.items.get(position).id == R.string.notes_rename) {
        	Util.setContentDesc(layout, "edit_note");
        }
        if (this.popWindow.items.get(position).id == R.string.notes_delete) {
        	Util.setContentDesc(layout, "delete_note");
        }
        if (this.popWindow.items.get(position).id == R.string.notes_clear) {
        	Util.setContentDesc(layout, "clear_notes");
        }
        if (this.popWindow.items.get(position).id == R.string.mark_delete) {
        	Util.setContentDesc(layout, "delete_bookmarks");
        }
        if (this.popWindow.items.get(position).id == R.string.mark_clear) {
            Util.setContentDesc(layout, "clear_bookmarks");
        }
        if (this.popWindow.items.get(position).id == R.string.cartoon_download_all_start) {
        	Util.setContentDesc(layout, "all_start");
        }
        if (this.popWindow.items.get(position).id == R.string.cartoon_download_all_pause) {
        	Util.setContentDesc(layout, "all_pause");
        }
        if (this.popWindow.items.get(position).id == R.string.cartoon_download_all_clear) {
        	Util.setContentDesc(layout, "clear_all_download_section");
        }   
        if (this.popWindow.items.get(position).id == R.string.local_item_addshelf) {
            Util.setContentDesc(layout, "add_to_bookshelf");
        }
        if (this.popWindow.items.get(position).id == R.string.local_item_rename) {
            Util.setContentDesc(layout, "rename");
        }
        if (this.popWindow.items.get(position).id == R.string.local_item_delete) {
            Util.setContentDesc(layout, "delete");
        }
        
        // -1 marks the color as unset, so opaque white, whose int value is also -1, cannot be
        // applied this way.
        if (this.popWindow.textColor != -1)
        	itemHolder.labelView.setTextColor(this.popWindow.textColor);
        AbsListView.LayoutParams params;
        // rowHeight is in dp, so 48 gives 48dp scaled by screen density. The
        // padding is cleared so the label fills that height.
        if (this.popWindow.rowHeight != -1) {
            itemHolder.labelView.setPadding(0, 0, 0, 0);
            // The cast expects the label's params to be AbsListView.LayoutParams; when there are
            // none, a MATCH_PARENT by WRAP_CONTENT set is made and its height is then replaced.
            params = (AbsListView.LayoutParams) itemHolder.labelView.getLayoutParams();
            if (params == null)
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = Util.dipToPixel(APP.getAppContext(), this.popWindow.rowHeight);
            itemHolder.labelView.setLayoutParams(params);
        }
        // setDividerColor stores the label gravity and setPopupWidth the text size.
        if (this.popWindow.labelGravity != -1)
        	itemHolder.labelView.setGravity(this.popWindow.labelGravity);
        // TextView.setTextSize with a single number reads it in scaled pixels.
        if (this.popWindow.textSize != -1)
        	itemHolder.labelView.setTextSize(this.popWindow.textSize); 
        // The same layout object is returned whether it was just inflated or recycled.
        return layout;
    }
}
