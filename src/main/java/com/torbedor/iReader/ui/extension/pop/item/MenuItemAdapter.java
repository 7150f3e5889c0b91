/*
 * Turns a list of MenuItem into menu views for an AbsMenuAdapter user; a null list counts as
 * empty. getView reuses convertView or inflates menu_item, then fills in the name, theme text
 * color and icon, tags the view with its MenuItem and applies the item's visibility.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.read.R;

import java.util.List;

/**
 * 菜单框 adapter
 * menuitem adapter
 */
public class MenuItemAdapter extends AbsMenuAdapter {

	private List<MenuItem> items;
	private LayoutInflater inflater = null;

	public MenuItemAdapter(List<MenuItem> items, Context context) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public void release() {

	}

	
	/**
	 * 创建菜单项视图
	 */
	@Override
	public View getView(ViewGroup parent, ViewGroup convertView,int position) {
		MenuItem item = (MenuItem) getItem(position);

		// Both a null list and a null entry give a null view, so callers must check the result.
		if (item == null)
			return null;

	    LinearLayout itemLayout = null;
		if (convertView != null) {
			// The cast expects convertView to be a LinearLayout from this same menu_item layout.
			itemLayout = (LinearLayout)convertView;
		}else{
			itemLayout = (LinearLayout) inflater.inflate(R.layout.menu_item, null);
		}

		TextView text = itemLayout.findViewById(R.id.menu_item_text);
		ImageView_TH image = itemLayout.findViewById(R.id.menu_item_image);

		text.setText(item.mName);

		// The color is loaded from the current theme on each bind, so a theme change shows when
		// the view is rebound.
		text.setTextColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		image.setBackgroundResource(item.mImageId);
		// The tag carries the MenuItem so code holding only the view can get back its item.
		itemLayout.setTag(item);
		// mVISIBLE goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
		itemLayout.setVisibility(item.mVISIBLE);

		return itemLayout;

	}


}
