/*
 * Runs the listener's activity reload unless that activity is already finishing, so a late fid
 * answer never touches a closing screen.
 */
package com.torbedor.iReader.home;

/**
 * Reloads HomeActivity with the fid and language just saved.
 */
class FidRefreshTask implements Runnable {
    final LoadFidListener listener;

    FidRefreshTask(LoadFidListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.activity.isFinishing()) {
            listener.activity.reload();
        }
    }
}
