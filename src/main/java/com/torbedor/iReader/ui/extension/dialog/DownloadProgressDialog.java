/*
 * Shows a dialog with a download progress bar and a percentage label. The base constructor calls
 * onInitView, which inflates the download layout into the center area, hides the bottom area and
 * keeps the bar and label in fields for setProgress and setProgressText. Both setters do nothing
 * when those fields are null, which is the case if the base returned before calling onInitView.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.read.R;

public class DownloadProgressDialog extends TextProgressDialog {

	private ProgressBar progressBar;
	private TextView progressValue;

	public DownloadProgressDialog(Context context) {
		// Without an explicit theme, this uses DialogYesDimEnabled.
		super(context, R.style.DialogYesDimEnabled);
	}

	public DownloadProgressDialog(Context context, int theme, int windowAnimations) {
		super(context, theme, windowAnimations);
	}

	public DownloadProgressDialog(Context context, int theme, int windowAnimations, int gravity) {
		super(context, theme, windowAnimations, gravity);
	}

	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public DownloadProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);
	}


	@Override
	protected void onInitView(Context c) {
		LayoutInflater inflater = LayoutInflater.from(c);
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.download_progress, null);
		setBottomVisibility(View.GONE);
		progressBar = v.findViewById(R.id.pb_app_download);
		progressValue = v.findViewById(R.id.progress_value_id);
		setCenterContentDefault(v);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Both arguments are ignored; this shows the dialog just as show() does.
	 */
	public void showDialog(int id, Object[] ids) {
		super.show();
	}

	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setProgressText(int progress) {
		if (progressValue != null) {
			// The value is shown as given with a percent sign, for example 42 becomes "42%"; it is
			// not clamped to 0..100.
			progressValue.setText(String.valueOf(progress) + "%");
		}
	}
}
