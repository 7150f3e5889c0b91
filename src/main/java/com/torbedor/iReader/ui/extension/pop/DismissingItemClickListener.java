/*
 * Wraps another item click listener so that picking an entry in the popup's list also closes the
 * popup: the click is forwarded first and the dismiss follows.
 */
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
   final ZYMenuPopWindow popWindow;
   final AdapterView.OnItemClickListener listener;

   DismissingItemClickListener(ZYMenuPopWindow popWindow,
		   AdapterView.OnItemClickListener listener) {
     this.popWindow = popWindow;
     this.listener = listener;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	   
     // The wrapped listener runs while the popup is still showing; if it throws, the dismiss below
     // is skipped.
     this.listener.onItemClick(parent, view, position,id);
     this.popWindow.dismiss();
   }
 }
