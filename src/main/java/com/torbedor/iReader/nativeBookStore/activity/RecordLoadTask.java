/*
 * Turns on the charge record screen's refresh spinner when run; it touches the view directly, so
 * it has to run on the main thread.
 */
package com.torbedor.iReader.nativeBookStore.activity;

/**
 * Shows the refreshing spinner while the records load.
 */
class RecordLoadTask implements Runnable {
    final ActivityChargeRecoder activity;

    RecordLoadTask(ActivityChargeRecoder activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
    }
}
