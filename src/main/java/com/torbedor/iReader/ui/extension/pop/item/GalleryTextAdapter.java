/*
 * Builds every gallery cell up front, in a constructor or in updateData: one FrameLayout per
 * string, holding a GalleryDrawableItem whose image is a TruncatedTextItem label and whose
 * background is picked by position. getView only hands back these ready containers and never uses
 * convertView. A non-empty newBtn is added to the end of the caller's own list, not to a copy.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

/**
 * 支持文字的 Gallery 适配器
 * support text gallery adapter
 */
public class GalleryTextAdapter extends BaseGalleryAdapter {
	/**
	 * Sizes are in dp and are turned into pixels for each item when it is built.
	 */
	private final static int ITEM_WIDTH = 120;
	private final static int ITEM_HEIGHT = 40;
	
	/**
	 * -1 means no background, since GalleryDrawableItem.setBgResource returns at once for -1.
	 */
	private int startImageId = -1;
	private int middleImageId = -1;
	private int endImageId = -1;
	private List<String> texts;

	private FrameLayout[] itemContainers;

	/**
	 * Uses start, middle and end backgrounds through buildItemsWithEnds.
	 */
	public GalleryTextAdapter(Context context, List<String> texts, int defaultIndex,int startImageId, int middleImageId, int endImageId,String newBtn) {
		this.startImageId = startImageId;
		this.endImageId = endImageId;
		this.middleImageId = middleImageId;
		this.texts = texts;
		// Adding to the passed list changes it for the caller too; passing the same list again
		// adds newBtn a second time.
		if(newBtn!=null &&!newBtn.equals("")){
			this.texts.add(newBtn);
		}
		this.defaultIndex = defaultIndex;
		// With themeId -1, setCover on the items never makes a cover.
		themeId = -1;
		buildItemsWithEnds(context);
	}
	
	/**
	 * Leaves middleImageId at -1 and builds through buildItemsSimple.
	 */
	public GalleryTextAdapter(Context context, List<String> texts, int defaultIndex,int startImageId, int endImageId,String newBtn) {
		this.startImageId = startImageId;
		this.endImageId = endImageId;
		this.texts = texts;
		if(newBtn!=null &&!newBtn.equals("")){
			this.texts.add(newBtn);
		}
		this.defaultIndex = defaultIndex;
		themeId = -1;
		buildItemsSimple(context);
	}

	/**
	 * Always rebuilds through buildItemsWithEnds; for an adapter made with the six-argument
	 * constructor middleImageId is -1, so those items get no background.
	 */
	public void updateData(List<String> texts,String newBtn,Context context){
		this.texts = texts;
		if(newBtn!=null &&!newBtn.equals("")){
			this.texts.add(newBtn);
		}
		buildItemsWithEnds(context);
	}
	
	/**
	 * Count follows texts, and getView indexes the arrays built from the same list.
	 */
	public int getCount() {
		if (texts == null)
			return 0;
		return texts.size();
	}

	public Object getItem(int position) {
		if (texts == null)
			return null;
		return texts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions wrap around the item count; with 3 items, position 4 maps to 1.
		position = position%galleryItems.length;
	       // The same container instance is returned every time for a given position.
	       return itemContainers[position];
	}

	/**
	 * 简单图片选项
	 * @param context 上下文
	 */
	private void buildItemsSimple(Context context) {
		galleryItems = new GalleryDrawableItem[texts.size()];
		int size = texts.size();
		itemContainers  = new FrameLayout[size];
		for(int i = 0;i<size;i++){
			itemContainers[i] = new FrameLayout(context);
			itemContainers[i].setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// One text gets the end image; with more, the last gets the end image and all earlier
			// ones the start image, so 3 texts give start, start, end.
			if(size==1){
				galleryItems[i] = new GalleryDrawableItem(context, endImageId,themeId);
			}else if(size>1){
				if(i==size-1){
					galleryItems[i] = new GalleryDrawableItem(context, endImageId,themeId);
				}else{
					galleryItems[i] = new GalleryDrawableItem(context, startImageId,themeId);
				}
			}else{
				galleryItems[i] = new GalleryDrawableItem(context, endImageId,themeId);
			}
			
			
			// The pixel width also goes to TruncatedTextItem, which cuts labels wider than it and
			// appends "..".
			int item_width = Util.dipToPixel(context,ITEM_WIDTH);
	        int item_height = Util.dipToPixel(context,ITEM_HEIGHT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item_width,
					item_height);
			galleryItems[i].setImageDrawable(new TruncatedTextItem(texts.get(i), R.color.color_font_Subject_Selector,
					lp.width));
			galleryItems[i].setScaleType(ImageView.ScaleType.CENTER);
			lp.gravity = Gravity.CENTER;
			itemContainers[i].addView(galleryItems[i], lp);
		}
	}
	
	
	/**
	 * 首尾图片选项
	 * @param context 上下文
	 */
	private void buildItemsWithEnds(Context context) {
		galleryItems = new GalleryDrawableItem[texts.size()];
		int size = texts.size();
		itemContainers  = new FrameLayout[size];
		for(int i = 0;i<size;i++){
			itemContainers[i] = new FrameLayout(context);
			itemContainers[i].setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// One or two texts all get the middle image; three or more get start first, end last
			// and middle between, so 4 texts give start, middle, middle, end.
			if(size==1){
				galleryItems[i] = new GalleryDrawableItem(context, middleImageId,themeId);
			}else if(size>2){
				if(i==0){
					galleryItems[i] = new GalleryDrawableItem(context, startImageId,themeId);
				}else if(i==size-1){
					galleryItems[i] = new GalleryDrawableItem(context, endImageId,themeId);
				}else{
					galleryItems[i] = new GalleryDrawableItem(context, middleImageId,themeId);
				}
			}else{
				galleryItems[i] = new GalleryDrawableItem(context, middleImageId,themeId);
			}
			
			
			int item_width = Util.dipToPixel(context,ITEM_WIDTH);
	        int item_height = Util.dipToPixel(context,ITEM_HEIGHT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item_width,
					item_height);
			
			galleryItems[i].setImageDrawable(new TruncatedTextItem(texts.get(i), R.color.color_font_Subject_Selector,
					lp.width));
			galleryItems[i].setScaleType(ImageView.ScaleType.CENTER);
			lp.gravity = Gravity.CENTER;
			itemContainers[i].addView(galleryItems[i], lp);
		}
	}

}
