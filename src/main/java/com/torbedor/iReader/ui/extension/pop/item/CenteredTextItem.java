/*
 * Draws one text label for a gallery item, centered on the given width and vertically in the
 * canvas clip bounds, in the theme color of colorResId when selected and the subject font color
 * otherwise. The text is not shortened, so a long label can spill past the width.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 文字选项
 * centered text gallery item
 */
public class CenteredTextItem extends GalleryItemDrawable {
	public CenteredTextItem(String text, int resId, int width) {
		this.text = text;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(APP.getAppContext().getResources().getDimension(R.dimen.font_size_large__));
		
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();		
        // Shift binds looser than minus, so this is half the font height less the bottom; for top
        // -30 and bottom 8, 38 >> 1 is 19, minus 8 gives 11, which puts the text's middle on the
        // vertical center.
        baseline = (fm.bottom - fm.top >> 1) - fm.bottom;

		colorResId = resId;
		this.width = width;
	}

	@Override
	public void draw(Canvas canvas) {
		
		if (selected) {
			textPaint.setColor(APP.mITheme.loadColor(colorResId));
		} else {
			textPaint.setColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		}
		canvas.drawText(text, width / 2,  (canvas.getClipBounds().bottom >> 1) + baseline,
				textPaint);
	}

	private Paint textPaint;
	private String text;
	private float baseline;
	private float width;
}
