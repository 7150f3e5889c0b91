/*
 * Extends PopupWindow so that each show is posted to the anchor view's message queue. Showing is
 * skipped when the anchor is null or belongs to a finishing activity. After each posted show
 * attempt, the night theme is applied to the content view.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.NightThemeManager;

public class BasePopupWindow extends PopupWindow {

	public BasePopupWindow() {
		// Below ICE_CREAM_SANDWICH, a plain View on the application context serves as content;
		// otherwise the content is null and must be set with setContentView before the popup can
		// appear.
		super(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? (new View(IreaderApplication.getInstance())) : null);
	}

	public BasePopupWindow(View contentView) {
		super(contentView);
	}

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	@Override
	public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
		if(!checkIsShowAble(parent)){
			return;
		}
		// The activity is checked again inside the runnable, this time through the content view's
		// context, because it may start finishing before the posted task runs.
		parent.post(new Runnable() {
			@Override
			public void run() {

				if (getContentView() != null && getContentView().getContext() instanceof Activity) {
					if (!((Activity) getContentView().getContext()).isFinishing())
						BasePopupWindow.super.showAtLocation(parent, gravity, x, y);
				}
				else
					BasePopupWindow.super.showAtLocation(parent, gravity, x, y);
				// The theme is applied even when the show was skipped for a finishing activity.
				NightThemeManager.applyNightTheme(getContentView());
			}
		});
	}

	@Override
	public void showAsDropDown(final View anchor, final int xoff, final int yoff,final int gravity) {
		if(!checkIsShowAble(anchor)){
			return;
		}
		anchor.post(new Runnable() {
			@Override
			public void run() {
				// If a show already happened, for example from an earlier posted call, this
				// request is dropped.
				if (isShowing())
					return;

				// The overload that takes gravity exists from KITKAT on, so older versions ignore
				// the gravity argument.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					 BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff,gravity);
				else
					BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff);
				
				NightThemeManager.applyNightTheme(getContentView());

			}
		});
	}

	/**
	 * A null view gives false, a view outside an activity context gives true, and otherwise the
	 * result is whether the activity is still running.
	 */
	private boolean checkIsShowAble(View view) {
		if (view != null) {
			if (view.getContext() instanceof Activity) {
				return !((Activity) view.getContext()).isFinishing();
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
