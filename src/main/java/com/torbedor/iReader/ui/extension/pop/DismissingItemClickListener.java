package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选项点击监听器，点击后关闭弹窗
 * dismissing item click listener
 */
class DismissingItemClickListener
   implements AdapterView.OnItemClickListener
 {
   /**
    * Wraps a caller listener so that any item click also closes the popup.
    */
   final ZYMenuPopWindow popWindow;
   final AdapterView.OnItemClickListener listener;

   DismissingItemClickListener(ZYMenuPopWindow popupMenuPopWindow,
		   AdapterView.OnItemClickListener paramOnItemClickListener) {
     this.popWindow = popupMenuPopWindow;
     this.listener = paramOnItemClickListener;
   }

   public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
	   
     // The caller's handler runs before dismiss, while the popup is still showing. The wrapped
     // listener must not be null.
     this.listener.onItemClick(paramAdapterView, paramView, paramInt,paramLong);
     this.popWindow.dismiss();
   }
 }
