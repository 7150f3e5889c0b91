package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

/**
 * 图片选项
 * gallery item 
 */
public class GalleryDrawableItem extends ImageView {
	
	/**
	 * 背景
	 */
	private Drawable backgroundDrawable;
	
	/**
	 * 覆盖
	 */
	private Drawable coverDrawable;
	
	/**
	 * The border paint starts transparent and rectColor starts at 0 until setRectColor is called.
	 */
	private Paint borderPaint;
	private int rectColor;
	protected int themeId = -1;

	/**
	 * 图片选项
	 * @param context 上下文
	 * @param imageId 图片ID
	 */
	public GalleryDrawableItem(Context context, int imageId,int themeId) {
		super(context);
		this.themeId = themeId;
		borderPaint = new Paint();
		borderPaint.setColor(getResources().getColor(R.color.transparent));
		borderPaint.setStyle(Paint.Style.STROKE);
		setBgResource(imageId);
		rectColor = 0;
	}
	

	/**
	 * 
	 * @param context 上下文
	 * @param bgColor 颜色
	 * @param isAddOnly 确定走哪个方法
	 */
	public GalleryDrawableItem(Context context, int bgColor,int themeId, boolean isAddOnly) {
		// isAddOnly is never read. It only tells this colour overload apart from the image-id
		// overload with the same leading ints.
		super(context);
		this.themeId = themeId;
		borderPaint = new Paint();
		borderPaint.setColor(getResources().getColor(R.color.transparent));
		borderPaint.setStyle(Paint.Style.STROKE);
		setBgColor(bgColor);
		rectColor = 0;
	}

	/**
	 * 边框颜色
	 * @param color 颜色
	 */
	public void setRectColor(int color) {
		rectColor = color;
		borderPaint.setColor(rectColor);
		// Alpha is forced to 100 of 255 after the colour is set, so any alpha in color is
		// replaced.
		borderPaint.setAlpha(100);
	}

	/**
	 * 背景颜色
	 * @param color 颜色值
	 */
	public void setBgColor(int color) {
		// Zero is taken as "no colour" and keeps the current background.
		if (color == 0) {
			return;
		}
		backgroundDrawable = new ColorDrawable(color);
	}

	/**
	 * 背景资源
	 * @param resId 资源ID
	 */
	public void setBgResource(int resId) {
		// -1 means no image and leaves the background as it was.
		if (resId == -1) {
			return;
		}

		Bitmap b = VolleyLoader.getInstance().get(APP.getAppContext(), resId);
		byte[] chunk = b.getNinePatchChunk();
		// A bitmap carrying nine-patch chunk data is stretched as a nine-patch. A plain bitmap is
		// scaled whole.
		if (chunk != null) {
			backgroundDrawable = new NinePatchDrawable(b, chunk, new Rect(),
					"XML 9-patch");
			
		} else {
			backgroundDrawable = new BitmapDrawable(b);
		}

	}
	
	/**
	 * 覆盖设置
	 */
	public void setCover(boolean isCover) {
		if (isCover) {
			// The cover is resolved once and kept until setCover(false) drops it. With themeId -1
			// no cover is ever set.
			if(coverDrawable == null)
				if(themeId!=-1){
					Drawable themed =  APP.mITheme.theme(themeId);
					// When the theme has no entry, themeId is loaded as an ordinary drawable
					// resource.
					if(themed==null){
						coverDrawable = getResources().getDrawable(themeId);
					}else{
						coverDrawable = themed;
					}
				}	
		} else {
			coverDrawable = null;
		}
		invalidate();
	}

	/**
	 * 绘制画布
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Rect rc = canvas.getClipBounds();
		// Background and cover are both stretched to the clip bounds. The image drawable (the
		// label) goes between them, and the cover and border are drawn last, so they lie on top.
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(rc);
			backgroundDrawable.draw(canvas);
		}
		super.onDraw(canvas);
		
		if(coverDrawable!=null){
			coverDrawable.setBounds(rc);
			coverDrawable.draw(canvas);
		}
		canvas.drawRect(rc, borderPaint);
	}

}
