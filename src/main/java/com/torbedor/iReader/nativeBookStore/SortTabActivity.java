/*
 * Lays out the sorted store page and shows the sort tip unless the key_sort_tip preference is
 * true. It also wires the tab bar to a SortTabHelper whose SortTipListener leads back to this
 * activity.
 */
package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.helper.SortTabHelper;
import com.torbedor.read.R;

/**
 * Store page sorted by the chosen tab; the sort tip shows until the user has seen it on a tab
 * change (key_sort_tip).
 */
public class SortTabActivity extends ActivityBase {

    View sortTipView;
    SortTabHelper sortTabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_tab_layout);
        sortTipView = findViewById(R.id.sort_tip);
        // The flag defaults to false, so the tip shows until something stores true.
        sortTipView.setVisibility(SPHelper.getInstance().getBoolean("key_sort_tip", false) ? View.GONE : View.VISIBLE);
        sortTabHelper = new SortTabHelper(findViewById(R.id.sort_tab_bar), new SortTipListener(this));
    }
}
