/*
 * Runnable that calls MultiDex.install with the given context; the thread that runs it does the
 * install work.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Installs the secondary dex files off the main thread.
 */
class MultiDexExtractService implements Runnable {
    final Context context;

    MultiDexExtractService(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MultiDex.install(context);
    }
}
