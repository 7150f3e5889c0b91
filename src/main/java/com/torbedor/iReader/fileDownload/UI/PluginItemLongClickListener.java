/*
 * Routes a long press on a plugin row to the current activity when that activity is an
 * ActivityPluginBase: a task in state 4 goes to onItemUninstall, and any other task goes to
 * onItemCancel.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;

/**
 * A row long press: a finished task is uninstalled, any other is cancelled.
 */
class PluginItemLongClickListener implements View.OnLongClickListener {

    final ActivityPluginMain.PluginItemViewHolder holder;

    PluginItemLongClickListener(ActivityPluginMain.PluginItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        DownloadTask task = DownloadManager.getInstance().getTask(holder.pluginKey);
        Activity activity = APP.getCurrActivity();
        if (task == null || !(activity instanceof ActivityPluginBase)) {
            // Returning false leaves the long press unconsumed when the row has no task or another
            // kind of activity is in front.
            return false;
        }
        if (task.downloadInfo.state == 4) {
            ((ActivityPluginBase) activity).onItemUninstall(v, task);
        } else {
            ((ActivityPluginBase) activity).onItemCancel(v, task);
        }
        return true;
    }
}
