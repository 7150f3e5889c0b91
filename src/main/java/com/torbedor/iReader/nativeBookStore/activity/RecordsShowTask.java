/*
 * Carries a loaded record list to the charge record screen: run sets the list on the adapter and
 * queues the spinner stop on the refresh view.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;

import java.util.List;

/**
 * Puts the loaded records in the list (none leaves the empty view showing) and stops the spinner.
 * The stop goes through the list's refresh view, behind the RecordLoadTask that loadData queued
 * there, so an answer arriving before the view is attached cannot leave the spinner on.
 */
class RecordsShowTask implements Runnable {
    final ActivityChargeRecoder activity;
    final List<ChargeItemBean> records;

    RecordsShowTask(ActivityChargeRecoder activity, List<ChargeItemBean> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public void run() {
        activity.refreshLayout.post(() -> activity.refreshLayout.setRefreshing(false));
        // The adapter gets the records at once, while the spinner stop waits its turn in the
        // view's queue.
        activity.adapter.setRecords(records);
    }
}
