/*
 * Item click handler for the region list. The clicked position indexes activity.regions, that
 * entry's code goes back to the caller in the region_code extra with RESULT_OK, and the list
 * screen finishes.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A picked region returns its code to the caller and closes the list.
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseRegionActivity activity;

    RegionItemClickListener(ChooseRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("region_code", activity.regions.get(position).getCode());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
