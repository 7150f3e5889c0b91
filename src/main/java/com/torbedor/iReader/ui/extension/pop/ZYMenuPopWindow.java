/*
 * Shows a popup list of menu entries, with labels from string resources, at the anchor's screen
 * position, fading in on show and out on dismiss. The constructor inflates the menu layout and
 * gives the list the adapter from createAdapter; setMenus then refills items and notifies that
 * adapter. Show turns off the current ActivityBase's gesture handling, and it is turned back on
 * only when the dismiss fade-out ends, so show and dismiss are meant to come in pairs. An item
 * click dismisses the menu first and then calls the caller's listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class ZYMenuPopWindow extends BasePopupWindow {

	ListView listView;
	BaseAdapter adapter;
	public View menuView;
	List<MenuItem> items = new ArrayList<ZYMenuPopWindow.MenuItem>();
	/**
	 * Each value stays -1 until its setter runs; note that setDividerColor fills labelGravity,
	 * setGravity fills rowHeight and setPopupWidth fills textSize.
	 */
	int textColor = -1;
	int labelGravity = -1;
	int rowHeight = -1;
	int textSize = -1;
	Context context;

	public ZYMenuPopWindow(Context c, int... menuIds) {
		if (c == null) {
			// With no context, the application instance is used for inflation and string lookup.
			context = IreaderApplication.getInstance();
		} else {
			context = c;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			setAttachedInDecor(false);
		}
		// initMenu must run first, because setMenus calls notifyDataSetChanged on the adapter it
		// creates.
		initMenu();
		setMenus(menuIds);
	}

	public ZYMenuPopWindow() {
		// This passes a null array, which setMenus ignores, so the list starts empty.
		this(null, null);
	}

	public ZYMenuPopWindow(int... menuIds) {
		this(null, menuIds);
	}

	public void show(View anchor) {
		// The default placement is top-left gravity with a 14 dp horizontal offset.
		show(anchor, Gravity.LEFT | Gravity.TOP, 14, 0);
	}

	public void show(View anchor, int gravity) {

		show(anchor, gravity, 14, 0);

	}

	public void show(View anchor, int offsetX, int offsetY) {
		show(anchor, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
	}

	public void show(View anchor, int gravity, int offsetX, int offsetY) {
		// Gesture handling is turned off only when the current activity is an ActivityBase;
		// dismiss turns it back on.
		Activity a = APP.getCurrActivity();
		if (a != null && a instanceof ActivityBase) {
			((ActivityBase) a).setGuestureEnable(false);
		}
		Rect rect = new Rect();
		anchor.getGlobalVisibleRect(rect);
		// The converted offsets are added to the anchor's visible screen position; for example, if
		// dipToPixel turns 14 into 28 and the anchor's left edge is 100, x becomes 128.
		offsetX = rect.left + Util.dipToPixel(context, offsetX);
		offsetY = rect.top + Util.dipToPixel(context, offsetY);
		// The real show is posted by BasePopupWindow, so the fade-in below starts on the content
		// view before the window is attached.
		showAtLocation(anchor.getRootView(), gravity, offsetX, offsetY);

		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(200);
		this.getContentView().startAnimation(fadeIn);

	}

	@Override
	public void dismiss() {
		// This cancels a fade-in that is still running before the fade-out starts.
		getContentView().clearAnimation();
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(200);
		fadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The popup is removed only after the 200 ms fade-out ends, and gestures are
				// turned back on only then.
				ZYMenuPopWindow.super.dismiss();
				Activity a = APP.getCurrActivity();
				if (a != null && a instanceof ActivityBase) {
					((ActivityBase) a).setGuestureEnable(true);
				}

			}
		});
		getContentView().startAnimation(fadeOut);

	}

	private void initMenu() {
		LayoutInflater inflater = LayoutInflater.from(context);
		menuView = inflater.inflate(R.layout.common_pop_menu_layout, null);
		listView = menuView.findViewById(R.id.common_menu_list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = createAdapter();

		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		listView.setAdapter(adapter);
		// Below KITKAT_WATCH, the list gets a gray shape background, with 1 dp padding showing it
		// as a border; on newer versions the background is transparent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			this.setBackgroundDrawable(APP.getAppContext().getResources().getDrawable(R.drawable.bg_btn_gray_shape));
			int padding = Util.dipToPixel(context, 1);
			menuView.setPadding(padding, padding, padding, padding);
		} else {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setFocusable(true);
		setOutsideTouchable(false);
		setContentView(menuView);
	}

	private BaseAdapter createAdapter() {
		return new com.torbedor.iReader.ui.extension.pop.MenuPopAdapter(this);
	}

	class MenuPopAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int i) {

			return items.get(i);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			MenuItemHolder holder;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.common_menu_pop_item_layout, null);
				holder = new MenuItemHolder(view);
				view.setTag(holder);
			} else {
				holder = (MenuItemHolder) view.getTag();
			}
			MenuItem item = items.get(i);
			holder.labelView.setText(item.label);

			return view;
		}
	}

	public void setOnItemClick(AdapterView.OnItemClickListener listener) {
		listView
				.setOnItemClickListener(new DismissingItemClickListener(listener));
	}

	class DismissingItemClickListener implements AdapterView.OnItemClickListener {
		private AdapterView.OnItemClickListener listener;

		DismissingItemClickListener(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
			// The dismiss is animated, so the listener runs while the menu is still fading out.
			dismiss();
			listener.onItemClick(parent, view, position, id);
		}
	}

	static class MenuItem {
		/**
		 * The id is the string resource id passed to setMenus; the label is its resolved text.
		 */
		public int id;
		public String label;

		public MenuItem(int id, String label) {
			this.id = id;
			this.label = label;
		}
	}

	static class MenuItemHolder {
		public TextView labelView;

		public MenuItemHolder(View view) {
			labelView = view.findViewById(R.id.tv_menu_item);
		}
	}

	public void setMenus(int... menuIds) {
		// For example, setMenus(a, b) replaces items with two entries whose labels are
		// getString(a) and getString(b). A null array leaves items unchanged, while an empty array
		// clears them.
		if (menuIds == null) {
			return;
		}
		items.clear();
		for (int id : menuIds) {
			items.add(new MenuItem(id, context.getResources().getString(id)));
		}
		adapter.notifyDataSetChanged();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setDividerColor(int labelGravity) {
		this.labelGravity = labelGravity;
	}

	public void setListBackgroundColor(int color) {
		if (listView != null) {
			// The argument is a color resource id, resolved through the application context, not a
			// color value.
			listView.setBackgroundColor(APP.getAppContext().getResources().getColor(color));
		}
	}

	public void setListWidth(int dps) {
		if (listView != null) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			// The width is given in dp and converted by Util.dipToPixel before it is applied to
			// the list.
			lp.width = Util.dipToPixel(APP.getAppContext(), dps);
			listView.setLayoutParams(lp);
		}
	}

	public void setGravity(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setPopupWidth(int textSize) {
		this.textSize = textSize;
	}
}
