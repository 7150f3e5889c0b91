package com.torbedor.iReader.ui.extension.pop.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.read.R;

/**
 * 超长裁剪支持
 * truncated text gallery item
 */
public class TruncatedTextItem extends GalleryItemDrawable {
	private Paint textPaint;
	private String text;
	private float baseline;
	private float width;
	private Bitmap normalBitmap = null;
	private Bitmap selectedBitmap = null;
	private float padding;
	
	/**
	 * 超长裁剪支持
	 * @param text 文字
	 * @param resId 资源Id
	 * @param width 宽度
	 */
	public TruncatedTextItem(String text, int resId, int width) {

		this.text = text;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface( FontManager.getInstance().getTypeface(""));
		textPaint.setTextSize(APP.getAppContext().getResources().getDimension(R.dimen.font_size_large__));		
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Offset from the vertical centre to the baseline. draw adds it to half the clip height to
        // centre the text.
        baseline = (fm.bottom - fm.top)/2-fm.bottom;
		colorResId = resId;

		this.width = width;
		float[] textData = new float[text.length()];
		
		textPaint.getTextWidths(text, textData);
		int w = (int) textPaint.measureText(text);
		// Wider text keeps only the characters that fit before "..". For example, with width 100,
		// ".." 10 wide and glyphs 20 each, baseW is 90. The running sum first reaches it at index
		// 4 (100), so the 4 characters before it plus ".." remain.
		if(w>width){
			int baseW = width - (int) textPaint.measureText("..");
			int tw = 0;
			int counts = textData.length;
			for(int i =0;i<textData.length;i++){
				tw += textData[i];
				if(tw>=baseW){
					counts = i;
					break;
				}
			}
			// Even the first glyph reaches the limit, so only ".." is shown.
			if(counts<=0){
				this.text = "..";
			}else{
				this.text = text.substring(0,counts)+"..";
			}
			
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Selected items use the colour given to the constructor and others a fixed colour, both
		// looked up through the current theme.
		if (selected) {
			textPaint.setColor(APP.mITheme.loadColor(colorResId));
		} else {
			textPaint.setColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		}
		// With centre alignment, x = width / 2 puts the text mid-width.
		canvas.drawText(text, width / 2, baseline + canvas.getClipBounds().bottom / 2,
				textPaint);
	}

}
