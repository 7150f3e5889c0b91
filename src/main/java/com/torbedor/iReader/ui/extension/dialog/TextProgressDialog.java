/*
 * Shows a centered dialog with a single message line over a transparent bar. The base constructor
 * calls onInitView, which inflates the message layout into the center area, hides the bottom area
 * and clears padding. The message is kept in text, so setTextRes or setText2 can run before or
 * after the view exists, and onCreate copies it into the view.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class TextProgressDialog extends ZYDialogBase {

	private String text;
	/**
	 * This field has no initializer, so the view assigned by onInitView during the superclass
	 * constructor is not overwritten afterwards.
	 */
	private TextView messageView;

	public TextProgressDialog(Context context, int theme, int windowAnimations) {
		super(context, theme, windowAnimations);
	}

	public TextProgressDialog(Context context, int theme, int windowAnimations, int gravity) {
		super(context, theme, windowAnimations, gravity);
	}

	public TextProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public TextProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);
	}

	public TextProgressDialog(Context context) {
		super(context, R.style.DialogFullScreen);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void initView(Context c) {
		super.initView(c);
	}

	@Override
	protected void onInitView(Context c) {

		LayoutInflater inflater = LayoutInflater.from(c);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.base_text_progress, null);
		setBottomVisibility(View.GONE);
		// The bar's container is colored, so making it transparent hides the title background.
		setBarColor(c.getResources().getColor(R.color.transparent));
		messageView = view.findViewById(R.id.alert_text_show_id);
		setGravity(Gravity.CENTER);
		setCenterContentDefault(view);
		if (centerLayout != null) {
			centerLayout.setPadding(0, 0, 0, 0);
		}
		if (rootLayout != null) {
			rootLayout.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty text keeps whatever text the layout itself defines.
		if (text == null || text.equals("")) {
		} else {
			messageView.setText(text);
		}
		// This overrides the true set in initView, so a touch outside no longer cancels this
		// dialog.
		setCanceledOnTouchOutside(false);
	}

	public void setTextRes(int id) {
		// The text is stored even when the view does not exist yet, so onCreate can apply it
		// later.
		this.text = APP.getString(id);
		if (messageView != null)
			messageView.setText(text);
	}

	public void setText2(String text) {
		this.text = text;
		if (messageView != null)
			messageView.setText(this.text);
	}
}
