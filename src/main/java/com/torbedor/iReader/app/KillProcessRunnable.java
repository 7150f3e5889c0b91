/*
 * Kills the current process by its own pid when run, ending every thread at once.
 */
package com.torbedor.iReader.app;

import android.os.Process;

/**
 * Ends this process.
 */
class KillProcessRunnable implements Runnable {
    final KillProcessReceiver receiver;

    KillProcessRunnable(KillProcessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
