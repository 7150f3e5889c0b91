/*
 * Builds a dialog frame from one base layout with bar, center, bottom and root areas, which
 * subclasses fill through onInitView. Every constructor calls initView, which sets the content
 * layout, finds the four areas and then calls the hook, so subclass views are built inside the
 * superclass constructor. Size, gravity and window animation fields reach the window only in show,
 * and only while the dialog is not already showing. Key, touch and trackball events are reported
 * to the owning activity as user interaction, and a listener can be told about taps outside the
 * root area.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

public class ZYDialogBase extends BaseDialog {

	/**
	 * Set in initView and used for the finishing checks and for inflating center content.
	 */
	public Context context;

	protected LinearLayout barLayout;
	protected LinearLayout centerLayout;
	protected LinearLayout bottomLayout;
	protected LinearLayout rootLayout;

	private int width;
	private int height;
	/**
	 * This initializer runs before any constructor body, so initView registers this listener
	 * unless the cancelable constructor replaces it first.
	 */
	protected DialogInterface.OnCancelListener cancelListener = new DefaultCancelListener(this);
	protected Object tag;
	protected int windowAnimations;
	protected int gravity;
	protected ContentHolder holder;
	protected OnTouchOutsideListener touchListener;

	public ZYDialogBase(Context context, int theme, int windowAnimations) {
		super(context, theme);
		this.windowAnimations = windowAnimations;
		initView(context);

	}

	public ZYDialogBase(Context context, int theme, int windowAnimations, int gravity) {
		super(context, theme);
		this.windowAnimations = windowAnimations;
		initView(context);
		// This assignment comes after initView because initView resets gravity to CENTER.
		this.gravity = gravity;
	}

	public ZYDialogBase(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public ZYDialogBase(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int theme) {
		super(context, theme);
		// This must come before initView, which passes cancelListener to setOnCancelListener.
		this.cancelListener = cancelListener;
		initView(context);
		setCancelable(cancelable);
	}

	/**
	 * A width or height of zero means show falls back to its default size.
	 */
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void setWidth(int w) {
		this.width = w;
	}

	protected void initView(Context c) {
		// Every constructor passes through here, so gravity starts as CENTER unless set
		// afterwards.
		this.gravity = Gravity.CENTER;
		this.context = c;
		// With a null context, or a finishing activity below, this returns before the lookups and
		// onInitView, so all area fields stay null; the setters' null checks cover that case.
		if (c == null)
			return;
		try {
			if (c instanceof Activity) {
				if (((Activity) c).isFinishing()) {
					return;
				}
			}

			setCanceledOnTouchOutside(true);
			setContentView(R.layout.zy_dialog_base);
		} catch (Throwable e) {
		}
		barLayout = findViewById(R.id.zy_dialog_bar_layout);
		bottomLayout = findViewById(R.id.zy_dialog_buttom_layout);
		centerLayout = findViewById(R.id.zy_dialog_center_layout);
		rootLayout = findViewById(R.id.zy_dialog_root_layout);
		setOnCancelListener(cancelListener);
		// The subclass hook runs last, while the superclass constructor is still running, so any
		// subclass field initializers run after it and replace what it assigned.
		onInitView(c);
	}

	protected void onInitView(Context c) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		notifyUserInteraction();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		notifyUserInteraction();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		notifyUserInteraction();
		return super.dispatchTrackballEvent(ev);
	}

	/**
	 * Forwards to Activity.onUserInteraction so that input on the dialog counts as interaction
	 * with the activity.
	 */
	private void notifyUserInteraction() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.onUserInteraction();
		}
	}

	public void show() {
		if (context != null) {
			if (context instanceof Activity) {
				// Showing for a finishing activity is skipped entirely.
				if (((Activity) context).isFinishing()) {
					return;
				}
			}
		}
		if (!isShowing()) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (width != 0) {
				params.width = width;
			} else {
				// For example, width 0 with CENTER gravity gives WRAP_CONTENT, while width 0 with
				// BOTTOM gravity gives a full-width MATCH_PARENT window.
				params.width = gravity == Gravity.CENTER ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
			}
			if (height != 0) {
				params.height = height;
			} else {
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			params.gravity = gravity;
			getWindow().setAttributes(params);
			try {
				if (windowAnimations != 0)
					getWindow().setWindowAnimations(windowAnimations);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		try {
			// Exceptions from the platform show are printed rather than thrown to the caller.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike show, this skips the finishing check, leaves gravity as it is, and lets exceptions
	 * from super.show propagate.
	 */
	public void showFullScreen() {
		if (!isShowing()) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(params);
			if (windowAnimations != 0)
				getWindow().setWindowAnimations(windowAnimations);
		}
		super.show();
	}

	public View getCenterLayout() {
		return centerLayout;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setContentHolder(ContentHolder holder) {
		this.holder = holder;
	}

	public void setCenterInflate(int inflateId) {
		if (centerLayout == null) {
			return;
		}
		centerLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own root layout_ attributes, so addView
		// applies default parameters.
		View v = inflater.inflate(inflateId, null);
		centerLayout.addView(v);
	}

	public void setCenterContent(View view, LinearLayout.LayoutParams parm) {
		if (centerLayout == null) {
			return;
		}
		centerLayout.removeAllViews();
		centerLayout.addView(view, parm);
	}

	public void setCenterContentDefault(View view) {
		if (centerLayout == null) {
			return;
		}
		centerLayout.removeAllViews();
		centerLayout.addView(view);
	}

	public void setCenterView(View view) {
		if (centerLayout == null) {
			return;
		}
		// This replaces every child of the center area's parent, including centerLayout itself, so
		// later center setters change a view that is no longer attached.
		ViewGroup parent = (ViewGroup) this.centerLayout.getParent();
		parent.removeAllViews();
		parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setCenterViewDefault(View view) {
		ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The variable is typed as ViewGroup.LayoutParams, so this calls the overload that swaps
		// the parent inside the grandparent, not the LinearLayout one.
		setCenterView(view, layout);
	}

	public void setCenterView(View view, LinearLayout.LayoutParams parm) {
		if (centerLayout == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) this.centerLayout.getParent();
		parent.removeAllViews();
		parent.addView(view, parm);

	}

	public void setCenterView(View view, android.view.ViewGroup.LayoutParams parm) {
		if (centerLayout == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) this.centerLayout.getParent();
		ViewGroup grandparent = (ViewGroup) parent.getParent();
		parent.removeAllViews();
		grandparent.removeView(parent);
		// The new view goes in at index 1, where the removed parent sat, so the grandparent must
		// still hold at least one child before that position.
		grandparent.addView(view, 1, parm);
	}

	public void setCenterViewInflate(int inflateId) {
		if (centerLayout == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(inflateId, null);
		ViewGroup parent = (ViewGroup) this.centerLayout.getParent();
		parent.removeAllViews();
		parent.addView(v);
	}

	public void setBottomVisibility(int visibility) {
		if (bottomLayout == null) {
			return;
		}
		bottomLayout.setVisibility(visibility);
	}

	public void setTipText(String text) {
		if (centerLayout == null) {
			return;
		}
		// This only has an effect when the center content contains a view with the
		// alert_simple_confirm_tip id.
		TextView v = centerLayout.findViewById(R.id.alert_simple_confirm_tip);
		if (v == null) {
			return;
		}
		v.setText(text);
	}

	public void setTitleText(String title) {
		if (barLayout == null) {
			return;
		}
		barLayout.setVisibility(View.VISIBLE);
		((TextView) barLayout.getChildAt(0)).setText(title);
	}

	public void setTitleColor(int color) {
		if (barLayout == null) {
			return;
		}
		barLayout.setVisibility(View.VISIBLE);
		((TextView) barLayout.getChildAt(0)).setTextColor(color);
	}

	public void setTitle(int title) {
		if (barLayout == null) {
			return;
		}
		barLayout.setVisibility(View.VISIBLE);
		((TextView) barLayout.getChildAt(0)).setText(title);
	}

	public void setBarColor(int color) {
		if (barLayout == null) {
			return;
		}
		// The color goes on the bar's parent, not on the bar itself.
		View v = (View) barLayout.getParent();
		v.setBackgroundColor(color);

	}

	public void setGravity(int g) {
		this.gravity = g;
	}

	public void setWindowAnimations2(int w) {
		this.windowAnimations = w;
	}

	public void setTipTextRes(int res) {
		if (centerLayout == null) {
			return;
		}
		TextView v = centerLayout.findViewById(R.id.alert_simple_confirm_tip);
		if (v == null) {
			return;
		}
		v.setText(res);
	}

	public Object getTag() {
		return tag;
	}

	public void disableCancel() {
		this.setCancelable(false);
	}

	public void setOnTouchOutsideListener(OnTouchOutsideListener onTouchOutsideListener) {
		this.touchListener = onTouchOutsideListener;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// Only finger-up events are tested. Event coordinates are compared with rootLayout's
		// edges; outside them, the listener is called and false is returned without passing the
		// event to Dialog.onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				if (touchListener != null && rootLayout != null) {
					float X = event.getX();
					float Y = event.getY();
					if (X < rootLayout.getLeft() || X > rootLayout.getRight() || Y < rootLayout.getTop() || Y > rootLayout.getBottom()) {
						touchListener.onTouch();
						return false;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onTouchEvent(event);
	}

	@Nullable
	public LinearLayout getBarLayout() {
		return barLayout;
	}

	@Nullable
	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	@Nullable
	public TextView getTipView() {
		if (centerLayout == null) {
			return null;
		}
		// Returns null when the current center content has no tip view.
		return centerLayout.findViewById(R.id.alert_simple_confirm_tip);
	}

	public interface OnTouchOutsideListener {
		void onTouch();
	}
}
