/*
 * Hides the sort tip view whenever a sort tab changes. If the tip was on screen at that moment, it
 * also records under "key_sort_tip" in shared preferences that the tip has been seen.
 */
package com.torbedor.iReader.nativeBookStore;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.nativeBookStore.helper.SortTabHelper;

class SortTipListener implements SortTabHelper.OnTabChangeListener {

    final SortTabActivity activity;

    SortTipListener(SortTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged() {
        if (activity.sortTipView.isShown()) {
            SPHelper.getInstance().setBoolean("key_sort_tip", true);
        }
        activity.sortTipView.setVisibility(View.GONE);
    }
}
